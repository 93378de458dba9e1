package com.zennenex.plugin.download;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The downloads' context and threads. The first getInstance call must pass a context;
 * it also opens the download database.
 */
public final class DownloadEnvironment {

    public static final Executor EXECUTOR = Executors.newCachedThreadPool();

    private static DownloadEnvironment instance;

    private final Context context;

    private DownloadEnvironment(Context context) {
        this.context = context.getApplicationContext();
        DownloadDatabase.getInstance(this.context);
    }

    public static synchronized DownloadEnvironment getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadEnvironment(context);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
