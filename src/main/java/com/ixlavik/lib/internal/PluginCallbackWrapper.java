package com.ixlavik.lib.internal;

/** Base of the beans handed to the game through plugin callbacks. */
public class PluginCallbackWrapper {
}
