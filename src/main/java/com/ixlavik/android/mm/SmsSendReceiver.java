package com.ixlavik.android.mm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlavik.lib.utils.LogUtil;

final class SmsSendReceiver extends BroadcastReceiver {
	final SmsMmPlugin plugin;

	SmsSendReceiver(SmsMmPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		plugin.sendStatus = getResultCode();
		LogUtil.i("SmsMmPlugin", "get the broadcast, code=" + plugin.sendStatus);
		if (-1 == plugin.sendStatus) {
			plugin.smsSendSuccess = true;
		} else {
			plugin.smsSendFailed = true;
		}
	}
}
