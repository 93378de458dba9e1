package com.ixlavik.android.sms;

import com.ixlavik.lib.plugin.PluginResult;

final class YjFailTask implements Runnable {

	final YjPayCallback payListener;
	
	YjFailTask(YjPayCallback pl) {
		payListener = pl;
	}
	
	@Override
	public final void run() {
		if (payListener.handler != null){
			PluginResult result = new PluginResult(PluginResult.Status.ERROR);
			payListener.handler.onHandlePluginResult(result);
		}
	}

}
