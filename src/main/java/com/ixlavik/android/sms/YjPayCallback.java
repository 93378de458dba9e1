package com.ixlavik.android.sms;

import android.app.Activity;

import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;
import com.yj.pay.IPayListener;

final class YjPayCallback implements IPayListener
{
	final Activity activity;
	final String syncParam;

	final UnicomPlugin plugin;
	final PluginResultHandler handler;

	YjPayCallback(UnicomPlugin p, Activity a, String s, PluginResultHandler h) {
		plugin = p;
		activity = a;
		syncParam = s;
		handler = h;
	}

	@Override
	public final void onPayResult(int code, String str) {
		LogUtil.d("UnicomPlugin", "YJPay result code:" + code + ",str:" + str );
		if(code == 0){
			LogUtil.d("UnicomPlugin", "YJPay success");
			Count.onActionReportEventOne(plugin.payId, Count.CU_PAY_SUCCESS, plugin.methodId);//如果支付成功count 上报
			activity.runOnUiThread(new YjSuccessTask(this));
		}else if(3 == code){
			LogUtil.d("UnicomPlugin", "YJPay cancle");
			Count.onActionReportEventOne(plugin.payId, Count.CU_PAY_CANCEL, plugin.methodId);//如果支付取消，count 上报
			activity.runOnUiThread(new YjCancelTask(this));
		}else{
			LogUtil.d("UnicomPlugin", "YJPay failed");
			Count.onActionReportEventOne(plugin.payId, Count.CU_PAY_FAIL, plugin.methodId);
			activity.runOnUiThread(new YjFailTask(this));
		}
	}


}
