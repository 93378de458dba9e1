/*
 * Handles the failure of a join_event request sent after a purchase, reached through
 * PostUserInfoCallback.onFail with an ERROR result. For a gift_box activity with at least one
 * prize, it serializes the first prize in prize_list with Gson and adds it to gameData. It then
 * announces that prize to the listener as a one-item prizes array.
 */
package com.dorribex.activity.v3.jsv2;

import com.google.gson.Gson;
import com.s1.lib.internal.ResponseWrapper;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 参加活动请求失败时的回调，礼包类型直接发放第一个奖品
 */
final class GiftBoxFallbackCallback implements PluginResultHandler2 {
    final PurchaseCallback owner;

    GiftBoxFallbackCallback(PurchaseCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onHandlePluginResult(PluginResult2 pluginResult) {
        // Only ERROR results act, and any other status is ignored.
        if (pluginResult.getStatus() == PluginResult2.Status.ERROR) {
            try {
                // A null content, type or prize_list throws and is caught below, so nothing is
                // granted.
                if (this.owner.content.type.equals("gift_box") && this.owner.content.prize_list.size() > 0) {
                    String game_money = new Gson().toJson(this.owner.content.prize_list.get(0));
                    JSONArray prize_list = new JSONArray();
                    JSONObject tPrize = new JSONObject(game_money);
                    prize_list.put(tPrize);
                    JSONObject pris = new JSONObject();
                    pris.put("custom_event_id", this.owner.owner.customEventId);
                    pris.put("prizes", prize_list);
                    String result = pris.toString();
                    this.owner.owner.addGameMoney(tPrize.toString());
                    this.owner.owner.postToMain(new PrizesRunnable(this.owner.owner, this.owner.owner.listener, result));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ServerError err = (ServerError) pluginResult.getData();
            if (null != err) {
                if (err.equals(ResponseWrapper.TIMEOUT_ERROR)) {
                    ;
                }
            }
        }
    }
}
