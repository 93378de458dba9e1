package com.dorribex.android.noui.impl;

import com.dorribex.android.noui.bean.Account;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.Status;

/** requestUserInfo 的账号回调 */
final class ActivityV3CallbackAdapter implements UserLoginPlugin.AccountListener {
    final UserLoginPlugin plugin;

    ActivityV3CallbackAdapter(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onAccountRetrieved(Account account) {
        this.plugin.setTrackEvent(account, false);
    }

    @Override
    public final void onLoginError(ServerError serverError) {
        if (this.plugin.loginHandler != null) {
            this.plugin.loginHandler.onHandlePluginResult(new PluginResult2(Status.ERROR, serverError.err_detail));
        }
    }
}
