package com.dorribex.android.noui.impl;

import com.dorribex.android.noui.account.LedouAccountManager;
import com.dorribex.android.noui.bean.Account;
import com.dorribex.android.noui.bean.LedouAccounts;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.Status;
import com.s1.lib.plugin.PluginResultHandler2;

import org.json.JSONObject;

/** 注册结果: 保存 token 和账号, 再拉取账号信息 (注册上报) */
final class RegisterResultCallback implements ResponseCallback, UserLoginPlugin.AccountListener {
    final UserLoginPlugin plugin;
    final PluginResultHandler2 handler;

    RegisterResultCallback(UserLoginPlugin plugin, PluginResultHandler2 handler) {
        this.plugin = plugin;
        this.handler = handler;
    }

    @Override
    public final void onSuccess(Object obj) {
        try {
            JSONObject result = new JSONObject(obj.toString()).getJSONObject("result");
            String token = result.getString("token_key");
            String tokenSecret = result.getString("token_secret");
            this.plugin.saveToken(token, tokenSecret);
            LedouAccountManager.getInstance().saveAccount(account(token, tokenSecret));
            LedouAccountManager.getInstance().saveAccountToFile(this.plugin.context, account(token, tokenSecret));
            this.plugin.getAccountInfo(this, true, true);
        } catch (Exception e) {
            this.handler.onHandlePluginResult(new PluginResult2(Status.ERROR, String.valueOf(obj)));
        }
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
    public final void onError(ServerError serverError) {
        this.handler.onHandlePluginResult(new PluginResult2(Status.ERROR, serverError.err_detail));
    }

    @Override
    public final void onAccountRetrieved(Account account) {
        this.plugin.setTrackEvent(account, true);
        this.plugin.dlogRegisterTrack(account.player.id, (String) this.plugin.getExtendValue("OPEN_ID"), account.game.id);
    }

    @Override
    public final void onLoginError(ServerError serverError) {
        onError(serverError);
    }
}
