package com.s1.lib.config;

import android.widget.Toast;

final class ToastTask implements Runnable {
    final String message;

    ToastTask(String message) {
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(UrlConfig.appContext, message, Toast.LENGTH_LONG).show();
    }
}
