package com.dorribex.weixin;

import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class ShareCountCallback implements ResponseCallback {
	final WeixinPlugin plugin;
	final PluginResultHandler2 handler;

	ShareCountCallback(WeixinPlugin plugin, PluginResultHandler2 handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public final void onSuccess(Object response) {
		if (handler != null) {
			handler.onHandlePluginResult(new PluginResult2(PluginResult2.Status.OK, String.valueOf(response)));
		}
	}

	@Override
	public final void onError(ServerError error) {
		if (handler != null) {
			handler.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR, error));
		}
	}
}
