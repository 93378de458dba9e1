package com.dorribex.android.noui.impl;

import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.TokenRequest;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.Status;

/** OAuth 登录: 保存 token 再拉取账号信息 */
final class OAuthLoginCallback implements TokenRequest.Callback {
    final UserLoginPlugin plugin;

    OAuthLoginCallback(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onSuccess(String token, String tokenSecret) {
        this.plugin.saveToken(token, tokenSecret);
        this.plugin.getAccountInfo(new TokenLoginCallback(this.plugin), true, true);
    }

    @Override
    public final void onFail(ServerError serverError) {
        if (this.plugin.loginHandler != null) {
            this.plugin.loginHandler.onHandlePluginResult(new PluginResult2(Status.ERROR, serverError.err_detail));
        }
    }
}
