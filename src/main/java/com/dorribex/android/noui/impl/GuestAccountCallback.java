/*
 * Listener for the account lookup made right after a guest token arrives in LoginResultCallback. A
 * lookup error becomes an ERROR PluginResult2 with no message, sent to the plugin's loginHandler
 * if it is set. A retrieved account is logged by player id in debug builds and passed to
 * plugin.setTrackEvent with false.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.dorribex.android.noui.bean.Account;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.Status;

final class GuestAccountCallback implements UserLoginPlugin.AccountListener {
    /**
     * handler.plugin gives access to the UserLoginPlugin that owns loginHandler.
     */
    final LoginResultCallback handler;

    GuestAccountCallback(LoginResultCallback handler) {
        this.handler = handler;
    }

    @Override
    public final void onLoginError(ServerError serverError) {
        String message = "onFail()->error:" + serverError;
        if (UrlConfig.debugEnabled && message != null) {
            Log.d("UserLoginPlugin", message.toString());
        }
        if (this.handler.plugin.loginHandler != null) {
            this.handler.plugin.loginHandler.onHandlePluginResult(new PluginResult2(Status.ERROR));
        }
    }

    @Override
    public final void onAccountRetrieved(Account account) {
        String message = "account.player.id=" + account.player.id;
        if (UrlConfig.debugEnabled && message != null) {
            Log.d("UserLoginPlugin", message.toString());
        }
        this.handler.plugin.setTrackEvent(account, false);
    }
}
