package com.ixlavik.android.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;

final class SmsSentReceiver extends BroadcastReceiver {
	final UnicomPlugin plugin;
	
	SmsSentReceiver(UnicomPlugin p) {
		plugin = p;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		plugin.smsCode = getResultCode();
		LogUtil.i("UnicomPlugin", "get the broadcast, code=" + plugin.smsCode);
		if (-1 == plugin.smsCode) {
			Count.onActionReportEventOne(plugin.payId, Count.CU_PAY_SEND_MESSAGE_SUCCESS, plugin.methodId);//如果发送短信成功 count 上报
		}else {
			Count.onActionReportEventOne(plugin.payId, Count.CU_PAY_SEND_MESSAGE_FAIL, plugin.methodId);//如果发送短信失败 count 上报
		}
	}
}
