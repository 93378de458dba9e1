package com.ixlavik.lib.utils;

import android.content.Context;

public final class AppUtils {

    private AppUtils() {
    }

    public static String getAppVersion(Context context) {
        return AppInfoUtil.getVersionName(context);
    }

    /** @return true when a network is up */
    public static boolean isAvailable(Context context) {
        return DeviceUtils.isNetworkAvailable(context);
    }
}
