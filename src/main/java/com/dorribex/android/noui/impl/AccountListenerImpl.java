package com.dorribex.android.noui.impl;

import com.dorribex.android.noui.bean.Account;
import com.s1.lib.internal.ServerError;

/** 后台登录的账号回调: 失败时按退避重试 */
final class AccountListenerImpl implements UserLoginPlugin.AccountListener {
    final UserLoginPlugin plugin;

    AccountListenerImpl(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onAccountRetrieved(Account account) {
        this.plugin.setTrackEvent(account, false);
        this.plugin.unregisterNetworkReceiver();
    }

    @Override
    public final void onLoginError(ServerError serverError) {
        this.plugin.retryBgLogin();
    }
}
