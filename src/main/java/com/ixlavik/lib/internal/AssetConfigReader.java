package com.ixlavik.lib.internal;

import android.content.Context;

import java.io.InputStream;

/** Reads asset files, and the settings of assets/ixlavik_config.txt. */
public final class AssetConfigReader {

    private static AssetConfigReader instance;

    private final Context context;

    private AssetConfigReader(Context context) {
        this.context = context;
    }

    /** @param context any context, or null for the SDK's */
    public static synchronized AssetConfigReader getInstance(Context context) {
        Context app = context != null ? context.getApplicationContext() : IxlavikCache.get().getApplicationContext();
        if (instance == null || (app != null && instance.context != app)) {
            instance = new AssetConfigReader(app);
        }
        return instance;
    }

    /** @return the asset's text, "" when it is missing */
    public String readAsset(String name) {
        if (context == null) {
            return "";
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /** @return the setting of ixlavik_config.txt, "" when not set */
    public String getString(String key) {
        return IxlavikCache.get(context).getConfig(key);
    }
}
