package com.ixlavik.android.frame;

import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

final class GivensResetTask implements Runnable {

    final GivensSyncer syncer;
    final PluginResultHandler handler;

    GivensResetTask(GivensSyncer syncer, PluginResultHandler handler) {
        this.syncer = syncer;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, ""));
    }
}
