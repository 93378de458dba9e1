package com.dorribex.tencent.qq;

import android.app.Activity;

import com.dorribex.tencent.qq.bean.QQTemplet;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;

/**
 * 模板拉到后按图文消息分享到 QQ
 */
final class TempletShareCallback implements PluginResultHandler2 {
	final TencentUserPlugin plugin;
	final HashMap<String, Object> map;
	final Activity activity;
	final PluginResultHandler2 handler;

	TempletShareCallback(TencentUserPlugin plugin, HashMap<String, Object> map, Activity activity,
			PluginResultHandler2 handler) {
		this.plugin = plugin;
		this.map = map;
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public final void onHandlePluginResult(PluginResult2 result) {
		if (result.getStatus() != PluginResult2.Status.OK) {
			if (handler != null) {
				handler.onHandlePluginResult(result);
			} else {
				plugin.makeToast(plugin.getString("network_error"));
			}
			return;
		}
		QQTemplet.Templet templet = TencentUserPlugin.analyseTemplet((QQTemplet.Templet) result.getData(), map);
		HashMap<String, Object> share = new HashMap<String, Object>();
		share.put("msg_type", 1);
		share.put("title", templet.title);
		share.put("summary", templet.text);
		share.put("targetUrl", templet.link);
		share.put("imgUrl", templet.img_url);
		share.put("share_to", map.containsKey("share_to") ? map.get("share_to") : 0);
		share.put("appName", map.get("appName"));
		if (handler != null) {
			plugin.sendQQShareMessage(activity, share, handler);
		} else {
			plugin.sendQQShareMessage(activity, share);
		}
	}
}
