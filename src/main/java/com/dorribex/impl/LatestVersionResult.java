/*
 * Runnable that CheckResponseHandler posts when a fresh reply shows the game is current; the
 * callback gets an ERROR result with the RESULT_LAST_VERSION JSON, ret 0.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;

final class LatestVersionResult implements Runnable {
    final CheckResponseHandler handler;
    LatestVersionResult(CheckResponseHandler handler) {
        this.handler = handler;
    }
    public final void run() {
        PluginResult2 pr = new PluginResult2(PluginResult2.Status.ERROR
        , UpdateChecker.buildResultJson(handler.checker.plugin
                , UpdateChecker.RESULT_LAST_VERSION));
        handler.callback.onHandlePluginResult(pr);
    }
}
