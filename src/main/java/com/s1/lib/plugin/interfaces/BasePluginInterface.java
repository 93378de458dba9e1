package com.s1.lib.plugin.interfaces;

/**
 * Root type of the registered plugins.
 */
public interface BasePluginInterface extends PluginListener {
}
