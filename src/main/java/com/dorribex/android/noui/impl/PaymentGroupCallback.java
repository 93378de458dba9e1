package com.dorribex.android.noui.impl;

import com.dorribex.android.noui.bean.PlayerGroup;
import com.google.gson.Gson;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;

import org.json.JSONObject;

/** get_player_payment_group: 支付分组存入插件和账号; 失败忽略 */
final class PaymentGroupCallback implements ResponseCallback {
    final UserLoginPlugin plugin;

    PaymentGroupCallback(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onSuccess(Object obj) {
        try {
            Object result = new JSONObject(obj.toString()).get("result");
            this.plugin.playerGroup = new Gson().fromJson(result.toString(), PlayerGroup.class);
            if (this.plugin.account != null) {
                this.plugin.account.paymentGroup = result.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(ServerError serverError) {
    }
}
