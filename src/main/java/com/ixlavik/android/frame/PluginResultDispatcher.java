package com.ixlavik.android.frame;

/** Set up after a login; the results of the plugins need no dispatcher state here. */
final class PluginResultDispatcher {

    private PluginResultDispatcher() {
    }

    static void init() {
    }
}
