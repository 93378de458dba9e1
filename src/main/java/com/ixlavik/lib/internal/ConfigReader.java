package com.ixlavik.lib.internal;

import android.content.Context;

/** Reads small text assets (channel files and the like). */
public final class ConfigReader {

    private static ConfigReader instance;

    private final Context context;

    private ConfigReader(Context context) {
        this.context = context;
    }

    public static synchronized ConfigReader getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigReader(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** @return the asset's trimmed text, or null when it is missing */
    public String read(String asset) {
        String text = AssetConfigReader.getInstance(context).readAsset(asset);
        return text.length() == 0 ? null : text.trim();
    }
}
