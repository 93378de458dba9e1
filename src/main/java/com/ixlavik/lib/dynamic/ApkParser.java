package com.ixlavik.lib.dynamic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class ApkParser {

    private ApkParser() {
    }

    public static PackageInfo parse(Context context, String apkPath) {
        return context.getPackageManager().getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
    }
}
