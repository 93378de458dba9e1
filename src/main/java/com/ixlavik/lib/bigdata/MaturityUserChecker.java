package com.ixlavik.lib.bigdata;

import android.content.Context;

public final class MaturityUserChecker {

    private static final MaturityUserChecker instance = new MaturityUserChecker();

    public static MaturityUserChecker getInstance() {
        return instance;
    }

    public boolean isMatureUser(Context context, String methodId) {
        return PayUserMaturityManager.getInstance().isMatureUser(context, methodId);
    }
}
