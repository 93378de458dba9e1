/*
 * Builds pipe-separated tracking lines for activity entrance views, page views and event joins.
 * Each line is sent to the "dlog" plugin's MutableFlow method as a map with a single KEY entry.
 * Identity values come from RemoteConfig when the singleton is created. Before each line,
 * ensureIds falls back to stored values when the game id or user id is empty. Every line starts
 * with MutableFlow|BaibaoBox|, names its event, and ends with the current time in whole seconds.
 */
package com.dorribex.activity.v3;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.UrlConfig;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.utils.StorageUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ActivityTracker {
	private String userId;
	private String gameId;
	private String channel;
	private String appKey;
	private static ActivityTracker instance = null;
	private static byte[] LOCK = new byte[0];

	public ActivityTracker() {
		this.userId = (String) RemoteConfig.getInstance().getValue("Userid");
		this.gameId = (String) RemoteConfig.getInstance().getValue("Gameid");
		this.channel = RemoteConfig.getInstance().getChannel();
		this.appKey = RemoteConfig.getInstance().getAppKey();
	}

	/**
	 * Double-checked creation: the lock is taken only while no instance exists, and the second
	 * check inside it stops two racing callers from both building one.
	 */
	public static ActivityTracker getInstance() {
		if (instance == null) synchronized (LOCK) {
			if (instance == null) {
				instance = new ActivityTracker();
			}
		}
		return instance;
	}

	/**
	 * Entrance lines carry game id, channel and app key but no user id. For example, type 5 from
	 * "home" with events "e" gives
	 * MutableFlow|BaibaoBox|showActivityEntrance|5|home|e|gid|channel|appkey|seconds.
	 */
	public final void trackShowEntrance(
			long activityMainType,
			String from,
			String events) {
		this.ensureIds();
		StringBuilder logBuilder = new StringBuilder();
		logBuilder.append("MutableFlow|BaibaoBox|showActivityEntrance|").append(
				String.valueOf(activityMainType)).append("|").append(from).append("|")
				.append(events).append("|").append(this.gameId).append("|")
				.append(this.channel).append("|").append(this.appKey).append("|")
				.append(System.currentTimeMillis() / 1000L);
		sendLog(logBuilder.toString());
	}

	/**
	 * Both ids are re-read together when either one is empty, so a stored value replaces even a
	 * non-empty id that came from RemoteConfig.
	 */
	private void ensureIds() {
		if (TextUtils.isEmpty(this.gameId) || TextUtils.isEmpty(this.userId)) {
			this.gameId = StorageUtil.read("act_gid");
			this.userId = StorageUtil.read("act_uid");
		}
	}

	/**
	 * Page-view lines put the user id between the channel and the app key, after the activity type
	 * and name.
	 */
	public final void trackShowView(String activityMainType, String activityName) {
		this.ensureIds();
		StringBuilder logBuilder = new StringBuilder();
		logBuilder.append("MutableFlow|BaibaoBox|showActivityView|").append(activityMainType)
				.append("|").append(activityName).append("|").append(this.gameId)
				.append("|").append(this.channel).append("|").append(this.userId)
				.append("|").append(this.appKey).append("|")
				.append(System.currentTimeMillis() / 1000L);
		sendLog(logBuilder.toString());
	}

	/**
	 * After the app key the fields follow in the order p, eventPage, eventLabel, eventValue,
	 * eventTime, name, and then the seconds.
	 */
	public final void trackJoinEvent(
			String p,
			String eventId,
			String eventName,
			String eventPage,
			String eventLabel,
			int eventValue,
			String eventTime,
			String name) {
		this.ensureIds();
		StringBuilder logBuilder = new StringBuilder();
		logBuilder.append("MutableFlow|BaibaoBox|joinEvent|").append(eventId).append("|")
				.append(eventName).append("|").append(this.gameId).append("|")
				.append(this.channel).append("|").append(this.userId).append("|")
				.append(this.appKey).append("|").append(p).append("|").append(eventPage)
				.append("|").append(eventLabel).append("|").append(eventValue)
				.append("|").append(eventTime).append("|").append(name).append("|")
				.append(System.currentTimeMillis() / 1000L);
		sendLog(logBuilder.toString());
	}

	/**
	 * Same layout as trackJoinEvent, but the line ends after eventLabel, without value, time and
	 * name.
	 */
	private void trackJoinEventSimple(
			String p,
			String eventId,
			String eventName,
			String eventPage,
			String eventLabel) {
		this.ensureIds();
		StringBuilder logBuilder = new StringBuilder();
		logBuilder.append("MutableFlow|BaibaoBox|joinEvent|").append(eventId).append("|")
				.append(eventName).append("|").append(this.gameId).append("|")
				.append(this.channel).append("|").append(this.userId).append("|")
				.append(this.appKey).append("|").append(p).append("|").append(eventPage)
				.append("|").append(eventLabel).append("|")
				.append(System.currentTimeMillis() / 1000L);
		sendLog(logBuilder.toString());
	}

	/**
	 * The line is wrapped as the only entry of a LinkedHashMap and is printed only when debug
	 * logging is on.
	 */
	private static void sendLog(String infoContent) {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("KEY", infoContent);
		CharSequence infoContent_to_print = infoContent;
		if (UrlConfig.debugEnabled && infoContent_to_print != null) {
			Log.i("Activity_h5_DstrackV2Proxy",
					infoContent_to_print.toString());
		}
		Class<?>[] paramTypes = new Class<?>[1];
		paramTypes[0] = Map.class;
		Object[] paramValues = new Object[1];
		paramValues[0] = info;
		invokePlugin("dlog", "MutableFlow", paramTypes, paramValues);
	}

	/**
	 * Looks up the named plugin and calls invoke with the method name, parameter types and values,
	 * returning whatever that call returns.
	 */
	private static Object invokePlugin(String pObj, String pMethod, Class<?>[] paramTypes,
			Object[] paramValues) {
		return PluginManager.getInstance((Context) null).getPlugin(pObj)
				.invoke(pMethod, paramTypes, paramValues);
	}
}
