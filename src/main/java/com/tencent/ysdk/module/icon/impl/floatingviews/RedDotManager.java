package com.tencent.ysdk.module.icon.impl.floatingviews;

public class RedDotManager {
    private static final RedDotManager instance = new RedDotManager();

    private volatile boolean redDot;

    public static RedDotManager getInstance() {
        return instance;
    }

    public boolean hasRedDot() {
        return redDot;
    }

    public void setRedDot(boolean redDot) {
        this.redDot = redDot;
    }
}
