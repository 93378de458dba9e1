package com.ixlavik.android.sms;

import com.google.gson.JsonObject;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.utils.LogUtil;

final class YjSuccessTask implements Runnable {

	final YjPayCallback payListener;
	
	YjSuccessTask(YjPayCallback pl){
		payListener = pl;
	}
	
	public final void run() {
		JsonObject jsonData = new JsonObject();
		jsonData.addProperty("sms_statue", payListener.plugin.smsCode);
		LogUtil.i("UnicomPlugin", "YJPay sms_code=" + payListener.plugin.smsCode);
		jsonData.addProperty("cpparam", payListener.syncParam);
		PluginResult result = new PluginResult(PluginResult.Status.OK, jsonData);
		if (payListener.handler != null){
			payListener.handler.onHandlePluginResult(result);
		}
	}

}
