package com.ixlavik.lib.bigdata;

import android.content.Context;

public final class MaturityAnalyzer {

    private static final MaturityAnalyzer instance = new MaturityAnalyzer();

    public static MaturityAnalyzer getInstance() {
        return instance;
    }

    public boolean isMatureUser(Context context, String methodId) {
        return PayUserMaturityManager.getInstance().isMatureUser(context, methodId);
    }
}
