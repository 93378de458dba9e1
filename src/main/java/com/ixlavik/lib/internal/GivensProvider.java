package com.ixlavik.lib.internal;

import com.ixlavik.lib.plugin.PluginResultHandler;

public interface GivensProvider {
    String getGivensForProduct(String identifier);

    void getGivensListForProduct(PluginResultHandler handler);
}
