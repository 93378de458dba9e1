package com.ixlavik.lib.internal;

import android.content.Context;

/** Holds the application context for the standard plugin. */
public final class AppManager {

    private static AppManager instance;

    private final Context context;

    private AppManager(Context context) {
        this.context = context;
    }

    public static synchronized AppManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
