/*
 * Account listener that closes the plugin's loading bar however the lookup ends. On success it
 * first calls setTrackEvent with false, so tracking runs before the bar goes away.
 */
package com.dorribex.android.noui.impl;

import com.dorribex.android.noui.bean.Account;
import com.s1.lib.internal.ServerError;

final class LoadingBarCloseCallback implements UserLoginPlugin.AccountListener {
    final UserLoginPlugin plugin;

    LoadingBarCloseCallback(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onLoginError(ServerError serverError) {
        this.plugin.closeLoadingBar();
    }

    @Override
    public final void onAccountRetrieved(Account account) {
        this.plugin.setTrackEvent(account, false);
        this.plugin.closeLoadingBar();
    }
}
