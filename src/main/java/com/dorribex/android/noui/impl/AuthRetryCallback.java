/*
 * Receives the result of the token refresh started by AuthRetryHandler. Here handler.plugin is the
 * AccountInfoTask, and its plugin field is the UserLoginPlugin. Success saves the token pair and
 * repeats the account lookup with the task's callback and init flag. Failure passes the error to
 * that callback when one is set.
 */
package com.dorribex.android.noui.impl;

import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.TokenRequest;

final class AuthRetryCallback implements TokenRequest.Callback {
    final AuthRetryHandler handler;

    AuthRetryCallback(AuthRetryHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onSuccess(String token, String tokenSecret) {
        this.handler.plugin.plugin.saveToken(token, tokenSecret);
        this.handler.plugin.plugin.getAccountInfo(this.handler.plugin.callback, this.handler.plugin.init, false);
    }

    @Override
    public final void onFail(ServerError serverError) {
        if (this.handler.plugin.callback != null) {
            this.handler.plugin.callback.onLoginError(serverError);
        }
    }
}
