/*
 * Forwards the DSms init result code to printSdkInitResultMsg, which only logs it.
 */
package com.ixlavik.android.ct.acy;

import com.acying.dsms.InitCallBack;

/**
 * 【SDK初始化】
 */
final class SdkInitCallback implements InitCallBack {
    final CtAcyPlugin plugin;

    SdkInitCallback(CtAcyPlugin plugin) {
        this.plugin = plugin;
    }

    public final void initRe(int reCode) {
        plugin.printSdkInitResultMsg(reCode);
    }
}
