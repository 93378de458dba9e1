package com.ixlavik.lib.utils;

import android.content.Context;

/** The short name of {@link DensityUtil#dip2px(Context, float)} that some dialogs call. */
public final class b {

    private b() {
    }

    public static int a(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }
}
