package com.s1.lib.plugin.interfaces;

/**
 * Marker of everything the plugin manager hands out to listeners' callers.
 */
public interface PluginListener {
}
