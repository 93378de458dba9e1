package com.ixlavik.lib.plugin.interfaces;

/** Marks the plugins that the plugin manager hands out by type. */
public interface PayTypePlugin extends PluginInterface {
}
