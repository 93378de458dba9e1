package com.ixlavik.android.mm;

import com.ixlavik.lib.utils.LogUtil;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;

final class SmsInitCallback implements OnSMSPurchaseListener {
	final SmsMmPlugin plugin;

	SmsInitCallback(SmsMmPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onInitFinish(int code) {
		SmsMmPlugin.initialized = true;
		LogUtil.d("SmsMmPlugin", "sms init finish, code = " + code);
	}

	@Override
	public void onBillingFinish(int code, HashMap info) {
	}
}
