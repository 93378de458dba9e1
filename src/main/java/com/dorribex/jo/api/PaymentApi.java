package com.dorribex.jo.api;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler2;

/**
 * 插件 "pay_ledou" 的接口: 购买商品, 结果 (data 为 com.google.gson.JsonObject) 交给 handler
 */
public interface PaymentApi {
	void purchaseProduct(Activity activity, String productId, PluginResultHandler2 handler);
}
