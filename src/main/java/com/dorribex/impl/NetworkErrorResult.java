/*
 * Runnable that showUpdateTip posts when nothing is cached and there is no network; the callback
 * gets an ERROR result with the RESULT_NETWORK_ERROR JSON: ret -200 and the NETWORK_ERROR string
 * as error_msg.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class NetworkErrorResult implements Runnable {
    final UpdateChecker checker;
    final PluginResultHandler2 callback;
    NetworkErrorResult(UpdateChecker checker, PluginResultHandler2 callback) {
        this.checker = checker; this.callback = callback;
    }
    public final void run() {
        PluginResult2 pr = new PluginResult2(PluginResult2.Status.ERROR
        , UpdateChecker.buildResultJson(checker.plugin, UpdateChecker.RESULT_NETWORK_ERROR));
        callback.onHandlePluginResult(pr);
    }
}
