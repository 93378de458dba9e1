/*
 * Runnable that logs the listener's class name and then tells it a user logged in, passing null as
 * the argument.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.s1.lib.plugin.interfaces.PluginListener;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;

final class LoginListenerNotifier implements Runnable {
    final UserLoginPlugin plugin;
    final PluginListener listener;

    LoginListenerNotifier(UserLoginPlugin plugin, PluginListener listener) {
        this.plugin = plugin;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // The next step casts the listener to OnLoginListener, so a PluginListener that does not
        // implement it throws ClassCastException.
        Log.d("UserLoginPlugin", this.listener.getClass().getSimpleName());
        ((OnLoginListener) this.listener).onUserLoggedIn(null);
    }
}
