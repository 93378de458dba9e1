/*
 * Extends the bridge so that postUserInfo uses the encoded request and reads prize and coin
 * changes from the server answer, and so that purchaseProduct runs a payment through a plugin.
 * PostUserInfoCallback applies prizes_get with addGameMoney and pay_coins with lessenGameMoney,
 * and posts the matching runnable for the listener to the main handler. It then passes the raw
 * answer to the page callback. The payment result is handled by PurchaseCallback, which may send a
 * join_event whose answer comes back through PostUserInfoCallback. onPutAwards and onPayMoney do
 * nothing here.
 */
package com.dorribex.activity.v3.jsv2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.dorribex.activity.v3.bean.ActivityContent;
import com.dorribex.activity.v3.request.ActivityApi;
import com.dorribex.activity.v3.wishpool.UserInfoSigner;
import com.dorribex.jo.api.PaymentApi;
import com.google.gson.Gson;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConmonJsV2 extends ConmonJs {

    public ConmonJsV2(Activity ctx, int activityId, ActivityContent ac,
                      WebView webView) {
        super(ctx, activityId, ac, webView);
    }

    @Override
    protected final Class<?> getJsClass() {
        return this.getClass();
    }

    @Override
    protected final Object getJsInstance() {
        return this;
    }

    final class PostUserInfoCallback extends JsServerCallback {

        /**
         * Told only about failures. It is null when postUserInfo is called from the page.
         */
        private PluginResultHandler2 pluginCallback;

        public PostUserInfoCallback(Map<String, Object> params,
                                    PluginResultHandler2 pluginCallback) {
            super(params);
            this.pluginCallback = pluginCallback;
        }

        @Override
        public final void onSuccess(Object result) {
            try {
                String resultStr = String.valueOf(result);
                // The answer must hold a "result" object. Otherwise the exception is caught and
                // logged only in debug builds, and the raw answer still reaches the page below.
                JSONObject json = new JSONObject(resultStr).getJSONObject("result");
                if (json.has("prizes_get")) {
                    JSONArray prizes_get = json.getJSONArray("prizes_get");
                    String params = null;
                    JSONObject map = new JSONObject();
                    map.put("custom_event_id", customEventId);
                    map.put("prizes", prizes_get);
                    params = map.toString();
                    // Only the first prize is added to gameData, while the listener gets the full
                    // array. An empty array throws here, so nothing is posted and pay_coins is not
                    // read.
                    String prizeInfo = prizes_get.getJSONObject(0).toString();
                    addGameMoney(prizeInfo);
                    postToMain(new PrizesRunnable(ConmonJsV2.this, listener, params));
                }

                if (json.has("pay_coins")) {
                    // pay_coins arrives as one object and is wrapped in a one-element array, e.g.
                    // {"custom_event_id":…, "pay_coins":[{…}]}.
                    JSONArray pay_coinss = new JSONArray();
                    JSONObject payCoins = json.getJSONObject("pay_coins");
                    String payCoinsString = payCoins.toString();
                    lessenGameMoney(payCoinsString);
                    pay_coinss.put(payCoins);
                    String params = null;
                    JSONObject map = new JSONObject();
                    map.put("custom_event_id", customEventId);
                    map.put("pay_coins", pay_coinss);
                    params = map.toString();
                    postToMain(new PayCoinsRunnable(ConmonJsV2.this, listener, params));
                }
            } catch (Exception e) {
                CharSequence msg = "parse postUserInfo happed error:"
                        + e.getMessage();
                if (UrlConfig.debugEnabled && msg != null)
                    Log.w("Activity_ConmonJsV3", msg.toString());
            }
            // Runs after the prize handling whether or not parsing failed, so the page callback
            // gets the raw answer.
            super.onSuccess(result);
        }

        @Override
        public final void onFail(ServerError result) {
            // The page is answered first. Then the optional plugin handler gets an ERROR result
            // carrying the ServerError, which is how GiftBoxFallbackCallback is reached.
            super.onFail(result);
            PluginResultHandler2 callback = this.pluginCallback;
            if (null != callback) {
                callback.onHandlePluginResult(new PluginResult2(
                        PluginResult2.Status.ERROR, result));
            }
        }

    }

    /**
     * Does nothing in this class. Award notices come from PostUserInfoCallback and
     * PurchaseCallback.
     */
    @Override
    @Deprecated
    public void onPutAwards(Map<String, Object> data) {
    }

    @Override
    @Deprecated
    public void onPayMoney(Map<String, Object> data) {
    }

    @Override
    public void postUserInfo(Map<String, Object> data) {
        Map<String, Object> params = this.parseParams(data);
        // The original map is given to the callback so the answer reaches the page's callback
        // function.
        ActivityApi.postUserInfoEncoded(this.activityId, params,
                new PostUserInfoCallback(data, null));
    }


    /**
     * Posts a prize notice to the main handler, the same step PostUserInfoCallback takes inline.
     */
    private void sendPrizesToListener(final JsListener listener, final String params) {
        postToMain(new PrizesRunnable(ConmonJsV2.this, listener, params));
    }

    private void sendPayCoinsToListener(final JsListener listener, final String params) {
        postToMain(new PayCoinsRunnable(ConmonJsV2.this, listener, params));
    }

    @Override
    public void purchaseProduct(final Map<String, Object> data) {
        final Map<String, Object> params = this.parseParams(data);
        // eid is parsed before the try block, so exceptions from a missing or non-numeric value
        // are not caught here.
        final int eid = Integer.parseInt(String.valueOf((params.get("eid"))));
        // The content of the activity named by eid, not this page's activityContent, is what
        // PurchaseCallback uses for prizes and the gift-box fallback.
        final String result = UserInfoSigner.getActivityContentJson(eid);
        final ActivityContent content = new Gson().fromJson(result, ActivityContent.class);
        try {
            String productIdentifier = String.valueOf(params.get("productIdentifier"));
            final Activity activity = RemoteConfig.getInstance().getCurrentActivity();
            // The payment plugin is looked up by key and cast to PaymentApi. PurchaseCallback gets
            // both maps: params for the follow-up request and data for answering the page.
            PurchaseCallback callback = new PurchaseCallback(this, eid, productIdentifier, params, activity, data, content);
            ((PaymentApi) PluginManager.getInstance((Context) null).getPlugin("pay_ledou"))
                    .purchaseProduct(
                            activity,
                            productIdentifier,
                            callback);
        } catch (Exception e) {
            e.printStackTrace();
            StringBuffer result_2 = new StringBuffer();
            result_2.append("");
            // On any failure the page callback is called with an empty argument list, e.g. cb().
            this.onJsCallBack(data, result_2.toString());
        }
    }


}
