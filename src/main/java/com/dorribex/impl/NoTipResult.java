/*
 * Runnable that CheckResponseHandler posts when an update exists but shouldShowUpdateTip refuses
 * it; the callback gets an ERROR result with the RESULT_NO_TIP_UPDATE JSON, ret -101.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;

final class NoTipResult implements Runnable {
    final CheckResponseHandler handler;
    NoTipResult(CheckResponseHandler handler) {
        this.handler = handler;
    }
    public final void run() {
        PluginResult2 pr = new PluginResult2(PluginResult2.Status.ERROR, UpdateChecker
                .buildResultJson(handler.checker.plugin
                ,UpdateChecker.RESULT_NO_TIP_UPDATE));
        handler.callback.onHandlePluginResult(pr);
    }
}
