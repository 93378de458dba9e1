package com.ixlavik.android.frame;

import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

final class GivensResultTask implements Runnable {

    final GivensSyncer syncer;
    final PluginResultHandler handler;
    final PluginResult result;

    GivensResultTask(GivensSyncer syncer, PluginResultHandler handler, PluginResult result) {
        this.syncer = syncer;
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void run() {
        handler.onHandlePluginResult(result);
    }
}
