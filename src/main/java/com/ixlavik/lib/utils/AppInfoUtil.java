package com.ixlavik.lib.utils;

import android.content.Context;

public final class AppInfoUtil {

    private AppInfoUtil() {
    }

    /** @return the game's version name, "" when unknown */
    public static String getVersionName(Context context) {
        try {
            String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return v == null ? "" : v;
        } catch (Exception e) {
            return "";
        }
    }

    /** @return the game's label */
    public static String getGameName(Context context) {
        try {
            return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        } catch (Exception e) {
            return "";
        }
    }
}
