/*
 * Runnable that, when run, sends an ERROR PluginResult to the holder's resultHandler, and skips
 * this if no handler is set.
 */
package com.ixlavik.android.ct;

import com.ixlavik.lib.plugin.PluginResult;

/**
 * Runnable 实现对外通知支付失败
 */
final class ErrorNotifier implements Runnable {
    final CtPayHolder plugin;

    ErrorNotifier(CtPayHolder plugin) {
        this.plugin = plugin;
    }

    public final void run() {
        if (plugin.resultHandler != null) {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR);
            plugin.resultHandler.onHandlePluginResult(result);
        }
    }
}
