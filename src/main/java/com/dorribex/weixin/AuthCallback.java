package com.dorribex.weixin;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class AuthCallback implements PluginResultHandler2 {
	final WeixinPlugin plugin;
	final PluginResultHandler2 handler;

	AuthCallback(WeixinPlugin plugin, PluginResultHandler2 handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public final void onHandlePluginResult(PluginResult2 result) {
		if (result.getStatus() == PluginResult2.Status.OK) {
			plugin.requestIdsOauth(result.getMessage(), handler);
		} else {
			handler.onHandlePluginResult(result);
		}
	}
}
