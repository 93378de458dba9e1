/*
 * Receives the result of a guest token request. On success it stores the token pair in
 * GuestAccountStore under plugin.guestAccountKey and saves it as the plugin's token. It then looks
 * up the guest account, with GuestAccountCallback handling the answer. On failure it sends a bare
 * ERROR result to loginHandler when it is set.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.dorribex.android.noui.account.GuestAccountStore;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.TokenRequest;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.Status;

final class LoginResultCallback implements TokenRequest.Callback {
    final UserLoginPlugin plugin;

    LoginResultCallback(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onSuccess(String token, String tokenSecret) {
        String message = "onSuccess()->accessToken/tokenSecret received";
        if (UrlConfig.debugEnabled && message != null) {
            Log.d("UserLoginPlugin", message.toString());
        }
        GuestAccountStore.getInstance(this.plugin.context).saveAccount(this.plugin.guestAccountKey, token, tokenSecret);
        this.plugin.saveToken(token, tokenSecret);
        // From here on loginHandler hears about the lookup only through GuestAccountCallback, and
        // only on error.
        this.plugin.getGuestAccountInfo(new GuestAccountCallback(this), true, false);
    }

    @Override
    public final void onFail(ServerError serverError) {
        String message = "onFail()->error:" + serverError;
        if (UrlConfig.debugEnabled && message != null) {
            Log.d("UserLoginPlugin", message.toString());
        }
        if (this.plugin.loginHandler != null) {
            this.plugin.loginHandler.onHandlePluginResult(new PluginResult2(Status.ERROR));
        }
    }
}
