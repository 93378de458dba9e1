package com.dorribex.android.noui.impl;

import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.TokenRequest;

/** 后台登录取得游客 token 后拉取账号 */
final class BackgroundTokenCallback implements TokenRequest.Callback {
    final UserLoginPlugin plugin;

    BackgroundTokenCallback(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onSuccess(String token, String tokenSecret) {
        this.plugin.saveToken(token, tokenSecret);
        this.plugin.getAccountInfo(this.plugin.accountListener, true, true);
    }

    @Override
    public final void onFail(ServerError serverError) {
        this.plugin.retryBgLogin();
    }
}
