/*
 * Account listener that falls back to plugin.ledouGuestLogin when the lookup fails. On success it
 * logs the player id in debug builds and calls setTrackEvent with false.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.dorribex.android.noui.bean.Account;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.internal.ServerError;

final class GuestLoginCallback implements UserLoginPlugin.AccountListener {
    final UserLoginPlugin plugin;

    GuestLoginCallback(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onLoginError(ServerError serverError) {
        // The error itself goes no further; the fallback login path takes over instead.
        this.plugin.ledouGuestLogin();
    }

    @Override
    public final void onAccountRetrieved(Account account) {
        String message = "account.player.id=" + account.player.id;
        if (UrlConfig.debugEnabled && message != null) {
            Log.d("UserLoginPlugin", message.toString());
        }
        this.plugin.setTrackEvent(account, false);
    }
}
