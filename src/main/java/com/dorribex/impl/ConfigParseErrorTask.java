/*
 * Runnable that reports a game config parse failure to the owning PluginSession's result handler
 * as an ERROR PluginResult2 with a fixed message.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;

final class ConfigParseErrorTask implements Runnable {

    final PluginSession owner;

    ConfigParseErrorTask(PluginSession owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.resultHandler.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR,
                "Parser game config error"));
    }
}
