package com.dorribex.weixin;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 授权拿到 openid 后把它加到链接上再分享
 */
final class OpenIdShareCallback implements PluginResultHandler2 {
	final WeixinPlugin plugin;
	final String url;
	final HashMap<String, Object> data;
	final PluginResultHandler2 handler;

	OpenIdShareCallback(WeixinPlugin plugin, String url, HashMap<String, Object> data, PluginResultHandler2 handler) {
		this.plugin = plugin;
		this.url = url;
		this.data = data;
		this.handler = handler;
	}

	@Override
	public final void onHandlePluginResult(PluginResult2 result) {
		if (result.getStatus() == PluginResult2.Status.OK) {
			String openid = "";
			try {
				openid = new JSONObject(result.getMessage()).optString("openid");
			} catch (Exception e) {
				e.printStackTrace();
			}
			data.put("web_url", url + "&openid=" + openid);
			plugin.sendWeixinMessage(data, handler);
		} else if (handler != null) {
			handler.onHandlePluginResult(result);
		}
	}
}
