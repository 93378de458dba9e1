package com.ixlavik.android.sms;

import com.ixlavik.lib.plugin.PluginResult;

final class YjCancelTask implements Runnable {

	final YjPayCallback payListener;
	
	YjCancelTask(YjPayCallback pl) {
		payListener = pl;
	}
	@Override
	public final void run() {
		if (payListener.handler != null){
			PluginResult result = new PluginResult(PluginResult.Status.CANCEL);
			payListener.handler.onHandlePluginResult(result);
		}
	}

}
