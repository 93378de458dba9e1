package com.s1.lib.debug;

/**
 * 全局调试开关
 */
public final class DebugFlags {
    private static boolean enabled;

    private DebugFlags() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }
}
