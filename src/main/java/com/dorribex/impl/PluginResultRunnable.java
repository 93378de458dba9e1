package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class PluginResultRunnable implements Runnable {
    final MultiChargePointManager owner;
    final PluginResultHandler2 callback;
    final PluginResult2 result;

    PluginResultRunnable(MultiChargePointManager paramMultiChargePointManager,
            PluginResultHandler2 paramPluginResultHandler2,
            PluginResult2 paramPluginResult) {
        this.owner = paramMultiChargePointManager;
        this.callback = paramPluginResultHandler2;
        this.result = paramPluginResult;
    }

    @Override
    public void run() {
        if (callback != null)
            callback.onHandlePluginResult(this.result);
    }
}
