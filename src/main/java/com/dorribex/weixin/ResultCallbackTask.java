package com.dorribex.weixin;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class ResultCallbackTask implements Runnable {
	final WeixinPlugin plugin;
	final PluginResultHandler2 handler;
	final PluginResult2 result;

	ResultCallbackTask(WeixinPlugin plugin, PluginResultHandler2 handler, PluginResult2 result) {
		this.plugin = plugin;
		this.handler = handler;
		this.result = result;
	}

	@Override
	public final void run() {
		if (handler != null) {
			handler.onHandlePluginResult(result);
		}
	}
}
