package com.dorribex.weixin;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地代码模板: 服务器没有微信模板时使用 (应用名作标题和内容, 无链接)
 */
final class TemplateStore {
	private static TemplateStore instance;
	private final Context context;

	private TemplateStore(Context context) {
		this.context = context;
	}

	static synchronized TemplateStore getInstance(Context context) {
		if (instance == null) {
			instance = new TemplateStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	/** type 5 朋友圈, 6 好友 */
	String getTemplate(int type) {
		String name = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
		JSONObject json = new JSONObject();
		try {
			json.put("weixin_title", name);
			json.put("weixin_msg", name);
			json.put("weixin_msg_url", "");
		} catch (JSONException e) {
			// 不会发生
		}
		return json.toString();
	}
}
