package com.ixlavik.android.mm;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;

final class SmsOrderCallback implements OnSMSPurchaseListener {
	final SmsMmPlugin plugin;
	final Activity activity;
	final PluginResultHandler handler;
	final String appId;

	SmsOrderCallback(SmsMmPlugin plugin, Activity activity, PluginResultHandler handler, String appId) {
		this.plugin = plugin;
		this.activity = activity;
		this.handler = handler;
		this.appId = appId;
	}

	@Override
	public void onInitFinish(int code) {
	}

	@Override
	public void onBillingFinish(final int code, final HashMap info) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.d("SmsMmPlugin", "sms billing finish, code = " + code);
				PluginResult result;
				if (code == ORDER_OK) {
					String payCode = info == null ? "" : String.valueOf(info.get("paycode"));
					Count.onActionReportBillingSuccess5r(plugin.payId, "", payCode, payCode, appId, Count.PAY_TYPE_MM,
							"PurchaseCode = " + code, plugin.orderId);
					JsonObject data = new JsonObject();
					data.addProperty("sms_statue", plugin.sendStatus);
					data.addProperty("cpparam", plugin.orderId);
					result = new PluginResult(PluginResult.Status.OK, data);
				} else if (code == ORDER_CANCEL) {
					result = new PluginResult(PluginResult.Status.CANCEL);
				} else {
					Count.onActionReportBillingComplete5r(plugin.payId, code, "", appId,
							Count.CHARGE_TRANSACTION_ERROR, Count.COMMON_ERROR_PAYMENT_TYPE_EMPTY, Count.PAY_TYPE_MM);
					result = new PluginResult(PluginResult.Status.ERROR, "PurchaseCode = " + code);
				}
				plugin.unregisterSmsReceiver();
				if (handler != null) {
					handler.onHandlePluginResult(result);
				}
			}
		});
	}
}
