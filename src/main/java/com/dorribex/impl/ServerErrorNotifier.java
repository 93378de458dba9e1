/*
 * Runnable that forwards a ServerError to the owning PluginSession's result handler as an ERROR
 * PluginResult2 whose text is the error's toString().
 */
package com.dorribex.impl;

import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;

final class ServerErrorNotifier implements Runnable {

    final PluginSession owner;
    final ServerError error;

    ServerErrorNotifier(PluginSession owner, ServerError error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        this.owner.resultHandler.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR, this.error
                .toString()));
    }
}
