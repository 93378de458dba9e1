/*
 * Runnable that calls plugin.backgroundLogin on whatever thread or executor runs it.
 */
package com.dorribex.android.noui.impl;

final class BackgroundLoginTask implements Runnable {
    final UserLoginPlugin plugin;

    BackgroundLoginTask(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void run() {
        this.plugin.backgroundLogin();
    }
}
