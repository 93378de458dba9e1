package com.ixlavik.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlavik.lib.internal.IxlavikCache;

/** Small saved values of the payment SDK (preferences "ixlavik_basic"). */
public final class BasicConfig {

    private BasicConfig() {
    }

    private static SharedPreferences prefs() {
        return IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_basic", Context.MODE_PRIVATE);
    }

    public static int getInt(String key) {
        return prefs().getInt(key, -1);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public static void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).commit();
    }
}
