package com.ixlavik.android.mm;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.utils.LogUtil;
import com.yj.pay.IPayListener;

final class YJPayCallback implements IPayListener {
	final SmsMmPlugin plugin;
	final Activity activity;
	final String syncParam;
	final PluginResultHandler handler;

	YJPayCallback(SmsMmPlugin plugin, Activity activity, String syncParam, PluginResultHandler handler) {
		this.plugin = plugin;
		this.activity = activity;
		this.syncParam = syncParam;
		this.handler = handler;
	}

	@Override
	public void onPayResult(final int code, String msg) {
		LogUtil.d("SmsMmPlugin", "YJPay result code:" + code + ",msg:" + msg);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PluginResult result;
				if (code == 0) {
					JsonObject data = new JsonObject();
					data.addProperty("sms_statue", plugin.sendStatus);
					data.addProperty("cpparam", syncParam);
					result = new PluginResult(PluginResult.Status.OK, data);
				} else if (code == 3) {
					result = new PluginResult(PluginResult.Status.CANCEL);
				} else {
					result = new PluginResult(PluginResult.Status.ERROR);
				}
				if (handler != null) {
					handler.onHandlePluginResult(result);
				}
			}
		});
	}
}
