package com.ixlavik.android.frame.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Keeps the process in the foreground's priority while the payment screen is stopped; it does no work. */
public class F1Service extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
