package com.dorribex.android.noui.impl;

import com.dorribex.android.noui.bean.Account;
import com.s1.lib.internal.HttpRequester;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.Status;
import com.s1.lib.plugin.PluginResultHandler2;

/** 单机模式登录: 取得 game uid 后请求支付分组、防沉迷、等级, 再请求 openid */
final class ActivityTracker implements PluginResultHandler2 {
    final UserLoginPlugin plugin;
    final Account account;

    ActivityTracker(UserLoginPlugin plugin, Account account) {
        this.plugin = plugin;
        this.account = account;
    }

    @Override
    public final void onHandlePluginResult(PluginResult2 result) {
        if (result.getStatus() == Status.OK) {
            this.plugin.gameUid = result.getMessage();
            HttpRequester.request("GET", "get_player_payment_group", null, 257, null, new PaymentGroupCallback(this.plugin));
            this.plugin.analysisStartApp();
            this.plugin.getPrivacy(this.account.player);
            this.plugin.getPlayerGrade();
            this.plugin.requestOpenId(this.account);
        } else if (this.plugin.loginHandler != null) {
            this.plugin.loginHandler.onHandlePluginResult(new PluginResult2(Status.ERROR, result.getMessage()));
        }
    }
}
