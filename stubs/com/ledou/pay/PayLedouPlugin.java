/*
 * Stand-in for the Ledou billing service, the s1 plugin "pay_ledou" that the activity pages buy products
 * through (com.dorribex.jo.api.PaymentApi), not project code. Written from its caller (ConmonJsV2 /
 * PurchaseCallback): every purchase answers unpaid (ERROR) unless a test sets nextResult.
 */
package com.ledou.pay;

import android.app.Activity;

import com.dorribex.jo.api.PaymentApi;
import com.google.gson.JsonObject;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

public class PayLedouPlugin extends Plugin implements PaymentApi {

    /** Set by a test: the status of the next purchase's answer (then back to unpaid). */
    public static PluginResult2.Status nextResult;

    @Override
    public void purchaseProduct(Activity activity, String productId, PluginResultHandler2 handler) {
        PluginResult2.Status status = nextResult == null ? PluginResult2.Status.ERROR : nextResult;
        nextResult = null;
        JsonObject data = new JsonObject();
        data.addProperty("productId", productId);
        data.addProperty("paid", status == PluginResult2.Status.OK);
        post(new Runnable() {
            public void run() {
                handler.onHandlePluginResult(new PluginResult2(status, data));
            }
        });
    }
}
