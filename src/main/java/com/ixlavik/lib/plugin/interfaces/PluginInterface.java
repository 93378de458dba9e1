package com.ixlavik.lib.plugin.interfaces;

import android.content.Context;

public interface PluginInterface {
    /** Calls the plugin's public method by name; errors are logged and null returned. */
    Object invoke(String method, Class<?>[] types, Object[] args);

    Context getApplicationContext();
}
