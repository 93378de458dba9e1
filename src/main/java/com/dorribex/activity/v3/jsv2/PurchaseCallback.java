/*
 * Receives the payment plugin's result and picks a follow-up by the "event_type" in params. A
 * lottery ticket records the amount bought with a payinfo request and grants it through
 * PrizeRunnable. A completed purchase announces the onPutAwards prizes from the activity's
 * event_ext. Anything else sends a join_event whose answer goes to PostUserInfoCallback, with
 * GiftBoxFallbackCallback for failures. Follow-ups run only on an OK status, but the page callback
 * gets the payment result whether or not the status was OK.
 */
package com.dorribex.activity.v3.jsv2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.dorribex.activity.v3.ActivityTracker;
import com.dorribex.activity.v3.bean.ActivityContent;
import com.dorribex.activity.v3.request.ActivityApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付结果的处理
 */
final class PurchaseCallback implements PluginResultHandler2 {
    final ConmonJsV2 owner;
    final int eid;
    final String productId;
    /**
     * Parsed page data. It is also the body of the join_event request, which writes event_key into
     * this map.
     */
    final Map params;
    final Activity activity;
    /**
     * The original page map holding "callback", used when answering the page.
     */
    final Map callbackParams;
    /**
     * Content of the eid activity, read for event_ext and for the gift-box fallback.
     */
    final ActivityContent content;

    PurchaseCallback(ConmonJsV2 owner, int eid, String productId, Map params, Activity activity, Map callbackParams, ActivityContent content) {
        this.owner = owner;
        this.eid = eid;
        this.productId = productId;
        this.params = params;
        this.activity = activity;
        this.callbackParams = callbackParams;
        this.content = content;
    }

    @Override
    public final void onHandlePluginResult(
            PluginResult2 pluginResult) {
        // Cast before the status check, so the plugin's data is expected to be a Gson JsonObject.
        // A null value reaches the page as "null".
        JsonObject payResult = (JsonObject) pluginResult
                .getData();
        if (PluginResult2.Status.OK == pluginResult.getStatus()) {
            ActivityTracker.getInstance().trackJoinEvent("purchase",
                    String.valueOf(this.eid), owner.activityContent.type,
                    this.productId, "", 0, "", "1");

            //是否是下注抽奖
            if (this.params.containsKey("event_type") && this.params.get("event_type").equals("onPurchaseLotteryTicket")) {
                try {
                    // The casts need string values. A number from the page's JSON fails the cast,
                    // and the catch skips the whole branch.
                    String productIdentifier = (String) this.params.get("game_product_id");
                    String productNum = (String) this.params.get("game_product_num");
                    if (!TextUtils.isEmpty(productIdentifier) && !TextUtils.isEmpty(productNum)) {
                        Map<String, Integer> map = new HashMap<String, Integer>();
                        map.put(productIdentifier, Integer.parseInt(productNum));
                        // Example: game_product_id "gold" and game_product_num "5" give game_money
                        // {"gold":5}.
                        String game_money = new Gson().toJson(map);
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("game_money", game_money);
                        params.put("event_key", "payinfo");
                        params.put("eid", this.params.get("eid"));
                        ActivityApi.postUserInfoEncoded(
                                owner.activityId, params,
                                new NoOpServerCallback(this));
                        CharSequence msg = "purchaseProduct ok thread info:"
                                + Thread.currentThread().toString();
                        if (UrlConfig.debugEnabled && msg != null)
                            Log.i("SkynetActivityPlugin", msg.toString());
                        // The grant is queued on the activity's UI thread after the payinfo
                        // request starts, and NoOpServerCallback ignores that request's answer.
                        activity
                                .runOnUiThread(new PrizeRunnable(this, productNum,
                                        productIdentifier));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (this.params.containsKey("event_type") && this.params.get("event_type").equals("onPurchaseSucceeded")) {
                //支付成功的回调
                try {
                    // event_ext must be a JSON object with an onPutAwards array. That array is
                    // added to the page result as a string and is also sent to the listener.
                    JSONObject extraJson = new JSONObject(this.content.event_ext);
                    JSONArray prizes = extraJson.getJSONArray("onPutAwards");
                    payResult.addProperty("onPutAwards", prizes.toString());
                    JSONObject tMap = new JSONObject();
                    tMap.put("prizes", prizes);
                    tMap.put("custom_event_id", owner.customEventId);
                    owner.postToMain(new PrizesRunnable(owner, owner.listener, tMap.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // 发抽奖的请求
                this.params.put("event_key", "join_event");
                ActivityApi
                        .postUserInfoEncoded(
                                owner.activityId,
                                this.params,
                                owner.new PostUserInfoCallback(
                                        this.callbackParams,
                                        new GiftBoxFallbackCallback(this)));
            }
        }
        // Also runs for non-OK statuses, so the page hears of those through the same callback.
        owner.onJsCallBack(this.callbackParams, String.valueOf(payResult));
    }

    private void postPayInfo(Map<String, Object> params) {
        ActivityApi.postUserInfoEncoded(owner.activityId, params,
                new NoOpServerCallback(this));
    }

    /**
     * Same steps as the onPurchaseSucceeded branch above.
     */
    private void sendPutAwards(JsonObject payResult) {
        try {
            JSONObject extraJson = new JSONObject(this.content.event_ext);
            JSONArray prizes = extraJson.getJSONArray("onPutAwards");
            payResult.addProperty("onPutAwards", prizes.toString());
            JSONObject tMap = new JSONObject();
            tMap.put("prizes", prizes);
            tMap.put("custom_event_id", owner.customEventId);
            owner.postToMain(new PrizesRunnable(owner, owner.listener, tMap.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as the final branch of onHandlePluginResult.
     */
    private void joinEvent() {
        this.params.put("event_key", "join_event");
        ActivityApi
                .postUserInfoEncoded(
                        owner.activityId,
                        this.params,
                        owner.new PostUserInfoCallback(
                                this.callbackParams,
                                new GiftBoxFallbackCallback(this)));
    }
}
