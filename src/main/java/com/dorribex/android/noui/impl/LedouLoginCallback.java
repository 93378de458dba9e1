package com.dorribex.android.noui.impl;

import com.dorribex.android.noui.account.LedouAccountManager;
import com.dorribex.android.noui.bean.LedouAccounts;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.TokenRequest;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.Status;

/** 乐逗账号密码登录: 保存 token 和账号, 再拉取账号信息 */
final class LedouLoginCallback implements TokenRequest.Callback {
    final UserLoginPlugin plugin;

    LedouLoginCallback(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onSuccess(String token, String tokenSecret) {
        this.plugin.saveToken(token, tokenSecret);
        LedouAccountManager.getInstance().saveAccount(account(token, tokenSecret));
        LedouAccountManager.getInstance().saveAccountToFile(this.plugin.context, account(token, tokenSecret));
        this.plugin.getAccountInfo(new TokenLoginCallback(this.plugin), true, true);
    }

    private LedouAccounts account(String token, String tokenSecret) {
        LedouAccounts account = new LedouAccounts();
        account.username = this.plugin.username;
        account.token = token;
        account.secret = tokenSecret;
        account.appkey = RemoteConfig.getInstance().getAppKey();
        return account;
    }

    @Override
    public final void onFail(ServerError serverError) {
        if (this.plugin.loginHandler != null) {
            this.plugin.loginHandler.onHandlePluginResult(new PluginResult2(Status.ERROR, serverError.err_detail));
        }
    }
}
