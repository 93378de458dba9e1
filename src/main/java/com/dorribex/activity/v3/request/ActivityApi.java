/*
 * Builds a parameter map for each call to an activity server and hands it to HttpRequester.request
 * with an HTTP method, an endpoint path and the caller's ResponseCallback. Most methods add
 * identifying values such as the channel id from the RemoteConfig singleton and then merge in the
 * caller's tags. The order of that merge decides which value wins when a key repeats. The two
 * user-info posts wrap the callback in EventPostCallback or EncodedPostCallback, which record the
 * join outcome with ActivityTracker before forwarding. postUserInfoEncoded encrypts the whole map
 * and sends it as one field.
 */
package com.dorribex.activity.v3.request;

import android.text.TextUtils;
import android.util.Log;

import com.dorribex.activity.v3.wishpool.UserInfoSigner;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.internal.HttpRequester;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.util.CryptoUtil;
import com.s1.lib.util.DeviceUtil;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Event API
 * 
 */
public final class ActivityApi {

	/**
	 * Passed as the timeout argument of every request here except reportGameData, which calls the
	 * overload that takes no timeout.
	 */
	private static final int TIMEOUT = 5000;

	@Deprecated
	private static void getActivityListLegacy(Map<String, String> tags, ResponseCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("consumer_key", RemoteConfig.getInstance().getConsumerKey());
		params.put("channel_id", RemoteConfig.getInstance().getChannelId());
		// Concatenating with "" turns the sim type into a string, because every value in the map
		// must be a String.
		params.put("sim_type", "" + DeviceUtil.getSimType(RemoteConfig.getInstance().getContext()));

		// Tags are copied after the config values, so a tag such as "channel_id" replaces the
		// value that was put above.
		if (tags != null) {
			for (String key : tags.keySet()) {
				params.put(key, tags.get(key));
			}
		}
		HttpRequester.request("GET", "nobel/get_activity_lists", params, 4353, null, TIMEOUT, callback);
	}

	/** * 获取活动列表 */
	public static void getActivityList(Map<String, String> tags, ResponseCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("consumer_key", RemoteConfig.getInstance().getConsumerKey());
		params.put("channel_id", RemoteConfig.getInstance().getChannelId());
		params.put("sim_type", "" + DeviceUtil.getSimType(RemoteConfig.getInstance().getContext()));
		// The value comes straight from the config lookup, so a key missing from the config puts
		// whatever getConfigValue returns.
		params.put("game_version", RemoteConfig.getInstance().getConfigValue("game_version"));
		// The fixed "v" value is put before the tags are merged, so a caller tag named "v"
		// replaces it.
		params.put("v", "2");

		if (tags != null) {
			for (String key : tags.keySet()) {
				params.put(key, tags.get(key));
			}
		}

		HttpRequester.request("GET", "activity/get_active_list", params, 4353, null, TIMEOUT, callback);
	}

	/**
	 * 推送报警规则
	 */
	public static void getAlertRule(Map<String, Object> tags, ResponseCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		// Tags go in first here and the fixed values are put afterwards, so callers cannot
		// override platform, consumer_key, channel_id, sim_type or game_version. The + "" step
		// turns a null tag value into "null".
		if (tags != null) {
			for (String key : tags.keySet()) {
				params.put(key, tags.get(key) + "");
			}
		}
		params.put("platform", "1");
		params.put("consumer_key", RemoteConfig.getInstance().getConsumerKey());
		params.put("channel_id", RemoteConfig.getInstance().getChannelId());
		params.put("sim_type", "" + DeviceUtil.getSimType(RemoteConfig.getInstance().getContext()));
		params.put("game_version", RemoteConfig.getInstance().getConfigValue("game_version"));

		HttpRequester.request("GET", "alert/rule", params, 4353, null, TIMEOUT, callback);
	}

	/**
	 * 获取活动额外信息
	 * 
	 * @param eid
	 * @param tags
	 * @param callback
	 */
	public static void getActiveExtInfo(int eid, Map<String, Object> tags, ResponseCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("eid", "" + eid);
		params.put("consumer_key", RemoteConfig.getInstance().getConsumerKey());
		params.put("channel_id", RemoteConfig.getInstance().getChannelId());
		if (tags != null) {
			for (String key : tags.keySet()) {
				// String.valueOf turns null tag values into the text "null" rather than leaving
				// them out.
				params.put(key, String.valueOf(tags.get(key)));
			}
		}
		HttpRequester.request("POST", "activity/get_active_ext_info", params, 4353, null, TIMEOUT, callback);
	}
	/**
	 * 上报游戏数据 已经废弃(不可以调用)
	 */
	@Deprecated
	private static void reportGameData(Map<String, Object> tags, ResponseCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("consumer_key", RemoteConfig.getInstance().getConsumerKey());
		params.put("channel_id", RemoteConfig.getInstance().getChannelId());
		if (tags != null) {
			for (String key : tags.keySet()) {
				params.put(key, String.valueOf(tags.get(key)));
			}
		}

		HttpRequester.request("POST", "nobel/report_game_data", params, 4353, null, callback);
	}

	/**
	 * 获取玩家与活动的关系 已经废弃(不可以调用)
	 * 
	 * @param eid
	 * @param tags
	 * @param callback
	 */
	@Deprecated
	public static void getUserEventInfo(int eid, Map<String, Object> tags, ResponseCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("eid", "" + eid);
		params.put("channel_id", RemoteConfig.getInstance().getChannelId());
		HttpRequester.request("GET", "nobel/user_event_info", params, 4353, null, TIMEOUT, callback);
	}

	/**
	 * 获取玩家与活动的关系
	 * 
	 * @param eid
	 * @param tags
	 * @param callback
	 */
	public static void getUserInfo(int eid, Map<String, Object> tags, ResponseCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		// The eid argument is used only when the tags carry no "eid" key. Otherwise the tag's
		// value, copied in the loop below, is the one sent.
		if (tags == null || !tags.containsKey("eid")) {
			params.put("eid", "" + eid);
		}
		params.put("channel_id", RemoteConfig.getInstance().getChannelId());
		if (tags != null) {
			for (String key : tags.keySet()) {
				params.put(key, String.valueOf(tags.get(key)));
			}
		}
		HttpRequester.request("GET", "activity/get_user_info", params, 4353, null, TIMEOUT, callback);
	}

	/**
	 * 提交用户活动信息
	 * 
	 * @param tags
	 * @param callback
	 */
	public static void postUserInfo(int eid, Map<String, Object> tags, ResponseCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		if (tags == null || !tags.containsKey("eid")) {
			params.put("eid", "" + eid);
		}

		params.put("channel_id", RemoteConfig.getInstance().getChannelId());
		if (tags != null) {
			for (String key : tags.keySet()) {
				params.put(key, String.valueOf(tags.get(key)));
			}
		}
		// The signature is always built from the eid argument, even when a tag supplied a
		// different eid.
		String signature = UserInfoSigner.getSignature(eid);

		// The wrapper receives the caller's original tags, not params, and reads "event_key" from
		// them when it tracks the result.
		HttpRequester.request("POST", "activity/post_user_info", params, 4353, null, TIMEOUT, new EventPostCallback(tags, eid, signature, callback));
	}

	/**
	 * 提交加密的用户活动信息,返回加密结果
	 * 
	 * @param eid
	 * @param tags
	 * @param callback
	 */
	public static void postUserInfoEncoded(int eid, Map<String, Object> tags, ResponseCallback callback) {
		// Values are Objects so that "time" can be stored as a double and serialised by Gson as a
		// JSON number rather than a string.
		Map<String, Object> params = new HashMap<String, Object>();
		if (tags == null || !tags.containsKey("eid")) {
			params.put("eid", "" + eid);
		}

		params.put("channel_id", RemoteConfig.getInstance().getChannelId());
		if (tags != null) {
			for (String key : tags.keySet()) {
				params.put(key, String.valueOf(tags.get(key)));
			}
		}
		// Produces a random fraction from 0.001 to 0.999. For example, Math.random() = 0.5 gives 1
		// + 499.5 = 500.5, which the cast truncates to 500, giving 0.5.
		double randomVal = (int) (1 + Math.random() * (999 - 1 + 1)) / 1000.0;
		long curMillis = System.currentTimeMillis();

		// Adds the fraction to the current milliseconds. With curMillis = 1000 and randomVal =
		// 0.5, time is 1000.5.
		double time = randomVal + curMillis;
		params.put("time", time);
		// Drops an empty-string key, which could only come from the tags, before the map is
		// serialised.
		params.remove("");

		// This JSON string is used only for the debug log below. The encryption step serialises
		// the map again.
		String jsonParams = new Gson().toJson(params).toString();

		StringBuilder sb = new StringBuilder();
		sb.append("params:").append(jsonParams);
		if (UrlConfig.debugEnabled && sb != null)
			Log.d("ActivityRequestPostUser:", sb.toString());

		String keyString = "ENCRYPTION_KEY_PLACEHOLDER";
		// The whole map, including eid, channel_id and time, becomes one encrypted string. None of
		// these fields travels in the clear.
		String encStr = CryptoUtil.encrypt(keyString, new Gson().toJson(params));

		Map<String, String> encparams = new HashMap<String, String>();
		// The single-argument URLEncoder.encode uses the platform default charset.
		// EncodedPostCallback reverses this encoding with URLDecoder.decode.
		encparams.put("encode", URLEncoder.encode(encStr));

		String signature = UserInfoSigner.getSignature(eid);

		HttpRequester.request("POST", "activity/post_user_info", encparams, 4353, null, TIMEOUT, new EncodedPostCallback(tags, eid, signature, callback));
	}

	/**
	 * 参加活动 已经废弃(不可以调用)
	 * 
	 * @param eid
	 * @param mobile
	 * @param tags
	 * @param callback
	 */
	@Deprecated
	public static void joinEvent(int eid, String mobile, Map<String, Object> tags, ResponseCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("eid", "" + eid);
		params.put("channel_id", RemoteConfig.getInstance().getChannelId());
		// The mobile number is sent only when it is non-null and non-empty.
		if (!TextUtils.isEmpty(mobile)) {
			params.put("mobile", mobile);
		}
		HttpRequester.request("POST", "nobel/join_event", params, 4353, null, TIMEOUT, callback);
	}

	/**
	 * Sends only the caller's tags, with no config values added.
	 */
	private static void addContact(Map<String, Object> tags, ResponseCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		if (tags != null) {
			for (String key : tags.keySet()) {
				params.put(key, String.valueOf(tags.get(key)));
			}
		}
		HttpRequester.request("POST", "nobel/add_contact", params, 4353, null, TIMEOUT, callback);
	}

	public static void getServerTime(ResponseCallback callback) {
		// The request carries no parameters at all.
		Map<String, String> params = null;
		HttpRequester.request("GET", "get_server_time", params, 16777216, null, TIMEOUT, callback);

	}

}
