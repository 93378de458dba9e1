package com.ixlavik.android.frame;

import android.content.Context;

import com.google.gson.JsonObject;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.DynamicPaymentPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A payment method a test registers: it answers CANCEL, unless the test sets the next answer. */
public class TestPayPlugin extends DynamicPaymentPlugin {

    public static PluginResult.Status next = PluginResult.Status.CANCEL;
    public static final List<HashMap<String, Object>> payments = new ArrayList<HashMap<String, Object>>();
    /** The handler of the last payment, for the answers that come later. */
    public static PluginResultHandler handler;

    @Override
    protected void onInitialize(Context context) {
    }

    @Override
    public void pay(HashMap<String, Object> params, PluginResultHandler handler) {
        payments.add(params);
        TestPayPlugin.handler = handler;
        PluginResult.Status status = next;
        next = PluginResult.Status.CANCEL;
        if (status == PluginResult.Status.CREATED_ORDER) {
            JsonObject order = new JsonObject();
            order.addProperty("order_id", (String) params.get("order.id"));
            order.addProperty("product_id", (String) params.get("id"));
            handler.onHandlePluginResult(new PluginResult(status, order));
            return;
        }
        handler.onHandlePluginResult(status == PluginResult.Status.OK
                ? new PluginResult(status, new JsonObject()) : new PluginResult(status));
    }
}
