package com.dorribex.weixin;

import com.dorribex.weixin.bean.WeChatTemplate;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.util.StreamUtil;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 拿到多模板中的一条后组装分享数据
 */
final class TemplateCallback implements PluginResultHandler2 {
	final WeixinPlugin plugin;
	final PluginResultHandler2 handler;
	final Map<String, Object> map;
	final int type;
	final Map<String, Object> finalMap;

	TemplateCallback(WeixinPlugin plugin, PluginResultHandler2 handler, Map<String, Object> map, int type,
			Map<String, Object> finalMap) {
		this.plugin = plugin;
		this.handler = handler;
		this.map = map;
		this.type = type;
		this.finalMap = finalMap;
	}

	@Override
	public final void onHandlePluginResult(PluginResult2 result) {
		if (result.getStatus() != PluginResult2.Status.OK) {
			if (handler != null) {
				handler.onHandlePluginResult(result);
			}
			return;
		}
		WeChatTemplate.Msg msg = (WeChatTemplate.Msg) result.getData();
		HashMap<String, Object> data = new HashMap<String, Object>();
		String text = plugin.parserTemplate(map, msg.text);
		data.put("title", msg.title);
		data.put("desc", text);
		data.put("text", text);
		data.put("msg_type", msg.share_type);
		data.put("share_type", type);
		data.put("web_url", plugin.mapToUrlParams(msg.link, finalMap));
		data.put("thumb", msg.img_url);
		try {
			FileInputStream in = new FileInputStream(msg.img_url);
			data.put("imageBYTE", StreamUtil.readBytes(in));
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		plugin.sendWeixinMessage(data, handler);
	}
}
