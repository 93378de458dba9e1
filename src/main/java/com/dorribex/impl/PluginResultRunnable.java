/*
 * Runnable that delivers one stored PluginResult2 to a result handler when it runs, and does
 * nothing when the handler is null. MultiChargePointManager posts it on a plugin.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class PluginResultRunnable implements Runnable {
    final MultiChargePointManager owner;
    final PluginResultHandler2 callback;
    final PluginResult2 result;

    PluginResultRunnable(MultiChargePointManager owner,
            PluginResultHandler2 callback,
            PluginResult2 result) {
        this.owner = owner;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        if (callback != null)
            callback.onHandlePluginResult(this.result);
    }
}
