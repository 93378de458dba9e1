package com.ixlavik.android.sms;

import com.google.gson.JsonObject;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.statistics.Count;
import com.multimode_billing_sms.ui.MultiModePay;

final class SmsCallbackAdapter implements MultiModePay.SMSCallBack {
	
	SmsCallbackAdapter(UnicomPlugin p, PluginResultHandler h){
		plugin = p;
		handler = h;
	}
	
	final UnicomPlugin plugin;
	final PluginResultHandler handler;
	
	@Override
	public final void ButtonCLick(int arg0) {
	}

	@Override
	public final void SmsResult(int arg0, String arg1) {
		MultiModePay.getInstance().DismissProgressDialog();
		PluginResult result;
		PluginResult.Status status;
		
		if (1 == arg0 || 3 == arg0) {
			// 支付成功
			Count.onActionReportEventOne(plugin.payId, Count.CU_PAY_SUCCESS, plugin.methodId);//如果支付成功count 上报
			plugin.makeToast(plugin.resourceManager.getString("tips_purchase_ok"));

			status = PluginResult.Status.OK;
		} else if (2 == arg0) {
			// 支付失败
			plugin.payFailed = true;
			Count.onActionReportEventOne(plugin.payId, Count.CU_PAY_FAIL, plugin.methodId);
			plugin.makeToast(plugin.resourceManager.getString("tips_purchase_failed"));
			status = PluginResult.Status.ERROR;
		} else if (4 == arg0) {
			// 支付取消
			plugin.payCancelled = true;
			Count.onActionReportEventOne(plugin.payId, Count.CU_PAY_CANCEL, plugin.methodId);//如果支付取消，count 上报
			plugin.makeToast(plugin.resourceManager.getString("tips_purchase_canceled"));

			status = PluginResult.Status.CANCEL;
		} else {
			plugin.payFailed = true;
			//发送短信失败，或支付失败，count 上报
			Count.onActionReportEventOne(plugin.payId, Count.CU_PAY_FAIL, plugin.methodId);
			plugin.makeToast(plugin.resourceManager.getString("tips_purchase_failed"));
			status = PluginResult.Status.ERROR;
		}

		if (status == PluginResult.Status.OK) {
			JsonObject jsonData = new JsonObject();
			jsonData.addProperty("sms_statue", plugin.smsCode);
			result = new PluginResult(status, jsonData);
		} else {
			result = new PluginResult(status);
		}
		
		if (handler != null)
			handler.onHandlePluginResult(result);

        plugin.unregisterSmsReceiver();
	}
	
	
}
