package com.zennenex.plugin.download;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @return the percentage clamped to 0..100
     */
    public static float toProgress(long percent) {
        return Math.max(0, Math.min(100, percent));
    }
}
