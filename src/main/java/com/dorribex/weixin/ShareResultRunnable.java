package com.dorribex.weixin;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class ShareResultRunnable implements Runnable {
	final PluginResult2 result;

	ShareResultRunnable(PluginResult2 result) {
		this.result = result;
	}

	@Override
	public final void run() {
		PluginResultHandler2 handler = WeixinPlugin.pendingHandler;
		WeixinPlugin.pendingHandler = null;
		if (handler != null) {
			handler.onHandlePluginResult(result);
		}
	}
}
