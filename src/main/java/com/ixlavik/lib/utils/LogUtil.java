package com.ixlavik.lib.utils;

import android.util.Log;

import com.ixlavik.lib.config.SdkConfig;

/** Log lines of the payment SDK, written when SdkConfig.debug is on (errors always). */
public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        if (SdkConfig.debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (SdkConfig.debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
