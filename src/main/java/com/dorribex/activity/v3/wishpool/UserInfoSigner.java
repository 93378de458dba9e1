package com.dorribex.activity.v3.wishpool;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.s1.lib.util.PreferenceStore;

/**
 * 活动列表 (activity/get_active_list 的 result) 的存储: 内存中一份, SDK 共享存储中一份.
 * 每项: {id, name, type, group, signature, content:{ActivityContent}}
 */
public final class UserInfoSigner {
	private static final String KEY = "activity_v3_list";
	private static JsonArray activities;

	private UserInfoSigner() {
	}

	/** 保存服务器返回的活动列表 ({"result":[...]} 或数组本身) */
	public static synchronized void setActivityList(String json) {
		JsonElement parsed = JsonParser.parseString(json);
		if (parsed.isJsonObject()) {
			parsed = parsed.getAsJsonObject().get("result");
		}
		activities = parsed.getAsJsonArray();
		PreferenceStore.putString(KEY, activities.toString());
	}

	private static synchronized JsonArray list() {
		if (activities == null) {
			String saved = PreferenceStore.getString(KEY);
			activities = saved == null ? new JsonArray() : JsonParser.parseString(saved).getAsJsonArray();
		}
		return activities;
	}

	private static JsonObject find(int id) {
		for (JsonElement e : list()) {
			JsonObject o = e.getAsJsonObject();
			if (o.has("id") && o.get("id").getAsInt() == id) {
				return o;
			}
		}
		return null;
	}

	private static String field(int id, String name) {
		JsonObject o = find(id);
		return o == null || !o.has(name) || o.get(name).isJsonNull() ? null : o.get(name).getAsString();
	}

	/** @return 活动内容的 json, 没有该活动时 null */
	public static String loadContent(int id) {
		JsonObject o = find(id);
		return o == null || !o.has("content") ? null : o.get("content").toString();
	}

	public static String getActivityContentJson(int id) {
		return loadContent(id);
	}

	public static String getActivityName(int id) {
		return field(id, "name");
	}

	public static String getSignature(int eid) {
		return field(eid, "signature");
	}

	public static Object getActivitiesByType(String type) {
		return filter("type", type);
	}

	public static Object getActivitiesByGroup(String group) {
		return filter("group", group);
	}

	public static String getActivityListJson() {
		return list().toString();
	}

	private static JsonArray filter(String name, String value) {
		JsonArray found = new JsonArray();
		for (JsonElement e : list()) {
			JsonElement v = e.getAsJsonObject().get(name);
			if (v != null && !v.isJsonNull() && value.equals(v.getAsString())) {
				found.add(e);
			}
		}
		return found;
	}
}
