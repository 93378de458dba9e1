/*
 * Delivers a prepared PluginResult2 to its callback when run, skipping a null callback;
 * TemplateManager.postResult posts it through the main-looper handler.
 */
package com.dorribex.weixin;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class PluginResultRunnable implements Runnable {
    final TemplateManager manager;

    final PluginResultHandler2 callback;

    final PluginResult2 result;

    PluginResultRunnable(TemplateManager manager, PluginResultHandler2 callback, PluginResult2 result) {
        this.manager=manager;
        this.callback=callback;
        this.result=result;
    }

    @Override
    public final void run() {
        if (callback != null) {
            callback.onHandlePluginResult(result);
        }
    }
}
