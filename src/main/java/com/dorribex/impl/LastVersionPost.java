/*
 * Runnable that UpdateResponseHandler posts when the custom-update path finds the game current;
 * the callback gets an ERROR result with the plain last_version string.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;

final class LastVersionPost implements Runnable {
    final UpdateResponseHandler handler;
    LastVersionPost(UpdateResponseHandler handler) {
        this.handler = handler;
    }
    public final void run() {
        PluginResult2 pr = new PluginResult2(PluginResult2.Status.ERROR
        , handler.checker.plugin.getString("last_version"));
        handler.callback.onHandlePluginResult(pr);
    }
}
