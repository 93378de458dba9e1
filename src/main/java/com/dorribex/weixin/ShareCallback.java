package com.dorribex.weixin;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.Map;

final class ShareCallback implements PluginResultHandler2 {
	final WeixinPlugin plugin;
	final int type;
	final Map<String, Object> map;
	final PluginResultHandler2 handler;

	ShareCallback(WeixinPlugin plugin, int type, Map<String, Object> map, PluginResultHandler2 handler) {
		this.plugin = plugin;
		this.type = type;
		this.map = map;
		this.handler = handler;
	}

	@Override
	public final void onHandlePluginResult(PluginResult2 result) {
		if (result.getStatus() == PluginResult2.Status.OK) {
			try {
				plugin.shareWeiXin(type, result.getMessage(), false, map, handler);
			} catch (Exception e) {
				if (handler != null) {
					handler.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR, String.valueOf(e)));
				}
			}
		} else if (handler != null) {
			handler.onHandlePluginResult(result);
		}
	}
}
