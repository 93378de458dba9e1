/*
 * Runnable that, when run, sends a CANCEL PluginResult to the holder's resultHandler, and does
 * nothing if no handler is set.
 */
package com.ixlavik.android.ct;

import com.ixlavik.lib.plugin.PluginResult;

/**
 * Runnable 实现对外通知支付取消
 */
final class CancelNotifier implements Runnable {
    final CtPayHolder plugin;

    CancelNotifier(CtPayHolder plugin) {
        this.plugin = plugin;
    }

    public final void run() {
        if (plugin.resultHandler != null) {
            PluginResult result = new PluginResult(PluginResult.Status.CANCEL);
            plugin.resultHandler.onHandlePluginResult(result);
        }
    }

}
