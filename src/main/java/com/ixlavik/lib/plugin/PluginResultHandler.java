package com.ixlavik.lib.plugin;

public interface PluginResultHandler {
    void onHandlePluginResult(PluginResult result);
}
