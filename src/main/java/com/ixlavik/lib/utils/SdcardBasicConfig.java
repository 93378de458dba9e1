package com.ixlavik.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlavik.lib.internal.IxlavikCache;

/** Values kept across installs (preferences "ixlavik_sdcard"); changes are saved by commit(), on any instance. */
public final class SdcardBasicConfig {

    private static SharedPreferences.Editor pending;

    private final SharedPreferences prefs;

    private SdcardBasicConfig() {
        prefs = IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_sdcard", Context.MODE_PRIVATE);
    }

    public static SdcardBasicConfig newInstance() {
        return new SdcardBasicConfig();
    }

    private SharedPreferences.Editor editor() {
        synchronized (SdcardBasicConfig.class) {
            if (pending == null) {
                pending = prefs.edit();
            }
            return pending;
        }
    }

    public SdcardBasicConfig putString(String key, String value) {
        editor().putString(key, value);
        return this;
    }

    /** @return the value, or null */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public SdcardBasicConfig remove(String key) {
        editor().remove(key);
        return this;
    }

    public void commit() {
        synchronized (SdcardBasicConfig.class) {
            if (pending != null) {
                pending.commit();
                pending = null;
            }
        }
    }
}
