/*
 * Implements the H5 page's bridge calls for one activity. Each call takes a map whose "data" entry
 * holds a JSON string, unpacked by parseParams, and whose "callback" entry names the JS function
 * that receives the answer. Lookups are answered at once from UserInfoSigner. Server requests go
 * through ActivityApi or HttpRequester with a JsServerCallback, which hands the raw response or
 * the serialized error back to that callback. Game-facing events (awards, payments, return, posted
 * info) go as JSON to the JsListener set by setJsListener. gameData, set by setUserGameData, is a
 * table of amounts changed by addGameMoney and lessenGameMoney and merged in by
 * reportUserGameData.
 */
package com.dorribex.activity.v3.jsv2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.dorribex.activity.v3.bean.ActivityContent;
import com.dorribex.activity.v3.request.ActivityApi;
import com.dorribex.activity.v3.wishpool.UserInfoSigner;
import com.google.gson.Gson;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.device.DeviceUtil;
import com.s1.lib.internal.HttpRequester;
import com.s1.lib.internal.ResourceManager2;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConmonJs extends WebBaseJs implements IConmonJs {
	private final String TAG = "ConmonJs";
	protected String customEventId;
	protected final String customEventIdKey = "custom_event_id";
	protected JsListener listener;
	/**
	 * Amounts keyed by identity, parsed by setUserGameData. While it is null, adding, subtracting
	 * and reporting skip it. If a later JSON string fails to parse, the previous table is kept.
	 */
	private JSONObject gameData;
	protected ActivityContent activityContent;
	private Activity activity;

	public interface JsListener {
		void onPayMoney2(String params);

		void onPutAwards2(String params);

		void onReturnToGame(String event_id, int code);

		void onH5PostInfo2(ConmonJs conmonJs, Map<String, Object> data);
	}

	public ConmonJs(Activity activity, int activityId, ActivityContent ac,
					WebView webView) {
		super(activityId, webView);
		this.activity = activity;
		// Stored once, so the events sent to the listener and the prize notices built later carry
		// the same custom_event_id.
		this.customEventId = ac.custom_event_id;
		this.activityContent = ac;
	}

	public ConmonJs(Activity activity, int activityId, ActivityContent ac,
					Handler handler, WebView webView) {
		this(activity, activityId, ac, webView);
		// A null handler keeps the main-looper handler created in WebBaseJs, so postToMain still
		// runs on the main thread.
		if (handler != null) {
			this.handler = handler;
		}
	}

	@Override
	protected Class<?> getJsClass() {
		return this.getClass();
	}

	@Override
	protected Object getJsInstance() {
		return this;
	}

	@Override
	public void getActivityContent(Map<String, Object> params) {
		String result = UserInfoSigner.getActivityContentJson(this.activityId);
		this.onJsCallBack(params, result);
	}

	@Override
	public void getActivityExtraInfo(Map<String, Object> tparams) {
		Map<String, Object> params = this.parseParams(tparams);
		// The parsed data goes to the server. The original map goes to the callback because only
		// it still holds the "callback" key.
		ActivityApi.getActiveExtInfo(this.activityId, params,
				new JsServerCallback(tparams));
	}

	@Override
	public void getUserInfo(Map<String, Object> tparams) {
		Map<String, Object> params = this.parseParams(tparams);
		ActivityApi.getUserInfo(this.activityId, params, new JsServerCallback(
				tparams));
	}

	@Override
	public void onPutAwards(Map<String, Object> data) {
		Map<String, Object> params = this.parseParams(data);
		// Added after parsing, so it replaces any custom_event_id the page sent.
		params.put(customEventIdKey, this.customEventId);

		if (this.listener != null) {
			listener.onPutAwards2(toJsonString(params));
		}
	}

	/**
	 * Copies the map into a JSONObject key by key. Nested JSONObject or JSONArray values from
	 * parseJsonToMap stay as JSON, not strings. A value that JSONObject rejects is printed and
	 * left out instead of failing the whole conversion.
	 */
	private static String toJsonString(Map<String, Object> params) {
		Iterator<String> k = params.keySet().iterator();
		JSONObject o = new JSONObject();
		while (k.hasNext()) {
			String key = k.next();
			try {
				o.put(key, params.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return o.toString();
	}

	@Override
	public void postUserInfo(Map<String, Object> data) {
		Map<String, Object> params = this.parseParams(data);
		ActivityApi.postUserInfo(this.activityId, params, new JsServerCallback(
				data));
	}

	/**
	 * 从数据中获取Data信息，如果没有则返回空map
	 */
	protected final Map<String, Object> parseParams(Map<String, Object> params) {
		Object tdata = params.get("data");
		if (null != tdata) {
			String stringData = String.valueOf(tdata);
			// A present but unparsable string gives null, not an empty map, because parseJsonToMap
			// returns null on a JSONException.
			if (!TextUtils.isEmpty(stringData)) {
				return this.parseJsonToMap(stringData);
			}
		}

		return new HashMap<String, Object>();
	}



	/**
	 * Subtracts an amount from one identity in gameData. Parse errors are printed and ignored, and
	 * the result is logged only when debug is on.
	 */
	protected final void lessenGameMoney(String data) {
		if (null != gameData) {
			try {
				JSONObject json = new JSONObject(data);
				String pz_identity = "";
				String pz_num = "";
				// Entries with pz_identity use pz_num as the amount, and any other entry uses id
				// and number. Example: gameData {"gold":100} and {"id":"gold","number":30} leave
				// "gold" at 70.
				if (json.has("pz_identity")) {

					pz_identity = json.optString("pz_identity");
					pz_num = "pz_num";
				} else {
					pz_identity = json.optString("id");
					pz_num = "number";
				}

				if (!TextUtils.isEmpty(pz_identity)) {
					int lessen = gameData.optInt(pz_identity);
					int lessen2 = json.optInt(pz_num);
					// optInt gives 0 for a missing key, so an identity not already in gameData, or
					// a zero amount, leaves the table unchanged. The same rule holds in
					// addGameMoney.
					if (lessen != 0 && lessen2 != 0) {
						lessen -= lessen2;
						gameData.put(pz_identity, lessen);
					}
				}
				CharSequence msg = "lessenGameMoney:" + data + " \r\ngameData:"
						+ gameData;
				if (UrlConfig.debugEnabled && msg != null)
					Log.i(TAG, msg.toString());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected final void addGameMoney(String data) {
		if (null != gameData) {
			try {
				JSONObject json = new JSONObject(data);
				String pz_identity = "";
				String pz_num = "";
				if (json.has("pz_identity")) {

					pz_identity = json.optString("pz_identity");
					pz_num = "pz_num";
				} else {
					pz_identity = json.optString("id");
					pz_num = "number";
				}

				if (!TextUtils.isEmpty(pz_identity)) {
					int lessen = gameData.optInt(pz_identity);
					int lessen2 = json.optInt(pz_num);
					if (lessen != 0 && lessen2 != 0) {
						lessen += lessen2;
						gameData.put(pz_identity, lessen);
					}
				}
				CharSequence msg = "addGameMoney:" + data + " \r\ngameData:"
						+ gameData;
				if (UrlConfig.debugEnabled && msg != null)
					Log.i(TAG, msg.toString());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void getServerTime(Map<String, Object> params) {
		// The raw server-time response is passed to the page's callback through JsServerCallback.
		HttpRequester.request("GET", "get_server_time",
				null, 16777216, null, 5000,
				new JsServerCallback(params));
	}

	/**
	 * Js ServerCallback回调
	 * 
	 */
	class JsServerCallback implements ResponseCallback {
		/**
		 * The page's original parameter map, kept so the answer reaches the JS function named by
		 * its "callback" entry.
		 */
		private Map<String, Object> params;

		public JsServerCallback(Map<String, Object> params) {
			this.params = params;
		}

		@Override
		public void onSuccess(Object result) {
			onJsCallBack(this.params, String.valueOf(result));
		}

		@Override
		public void onFail(ServerError error) {
			if (null != error) {
				// Only for this one error code is err_detail replaced by the localized
				// NETWORK_ERROR string before the error is sent.
				if (error.err_code == -75124) {
					error.err_detail = ResourceManager2.getInstance(activity).getString(
							"NETWORK_ERROR");
				}

			}
			// The whole ServerError is serialized with Gson, and a null error becomes the text
			// "null".
			onJsCallBack(this.params, new Gson().toJson(error));
		}
	}

	public void setJsListener(JsListener listener) {
		this.listener = listener;
	}

	@Override
	public void reportUserGameData(Map<String, Object> params) {
		Map<String, Object> priams = this.parseParams(params);
		// Copy of the page's data. gameData entries are laid over it, so stored amounts win on a
		// key clash, and event_key is then forced to "payinfo".
		Map<String, Object> summitData = new HashMap<String, Object>(priams);
		try {
			if (null != gameData) {
				Iterator<String> keys = gameData.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					Object data = gameData.get(key);
					summitData.put(key, data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		summitData.put("event_key", "payinfo");
		// No callback is passed, so the page is not told the outcome.
		ActivityApi.postUserInfoEncoded(activityId, summitData, null);
	}

	public void setUserGameData(String json) {
		try {
			gameData = new JSONObject(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPayMoney(Map<String, Object> data) {
		Map<String, Object> params = this.parseParams(data);
		params.put(customEventIdKey, this.customEventId);
		if (this.listener != null) {
			listener.onPayMoney2(toJsonString(params));
		}

	}

	@Override
	public void toast(Map<String, Object> data) {
		Map<String, Object> params = this.parseParams(data);
		// A missing content key becomes the text "null", which passes the emptiness check.
		String msg = String.valueOf(params.get("content"));
		if (!TextUtils.isEmpty(msg)) {
			this.postToMain(new ToastRunnable(this, msg));
		}
	}

	@Override
	public void purchaseProduct(Map<String, Object> data) {
	}

	@Override
	public void isServerReachable(Map<String, Object> params) {
		Context context = this.activity;
		boolean reachable = DeviceUtil.isNetworkReachable(context);
		// The answer is {"isServerReachable":1} when the device reports a reachable network and 0
		// otherwise.
		int is_server_reachable = reachable ? 1 : 0;
		StringBuffer result = new StringBuffer();
		result.append("{");
		result.append("\"isServerReachable\":" + is_server_reachable);
		result.append("}");
		this.onJsCallBack(params, result.toString());
	}

	@Override
	public void getActivityList(Map<String, Object> params) {
		Map<String, Object> tparams = this.parseParams(params);
		// String.valueOf turns a missing key into "null", hence the extra checks below. type wins
		// over group, and with neither the full list JSON is returned.
		String type = String.valueOf(tparams.get("type"));
		String group = String.valueOf(tparams.get("group"));
		String result = null;
		if (!TextUtils.isEmpty(type) && !type.equals("null")) {
			result = new Gson().toJson(UserInfoSigner.getActivitiesByType(type));
		} else if (!TextUtils.isEmpty(group) && !group.equals("null")) {
			result = new Gson().toJson(UserInfoSigner.getActivitiesByGroup(group));
		} else {
			result = UserInfoSigner.getActivityListJson();
		}
		this.onJsCallBack(params, result);
	}

	@Override
	public void returnToGame(Map<String, Object> data) {
		Map<String, Object> params = this.parseParams(data);
		int code = 0;
		// code defaults to 0, and a present value is cast directly, so it must be an Integer in
		// the parsed map.
		if (params.containsKey("code")) {
			code = (Integer) params.get("code");
		}

		if (this.listener != null) {
			this.listener.onReturnToGame(this.customEventId, code);
		}
	}

	@Override
	public void onH5PostInfo(Map<String, Object> data) {
		Map<String, Object> params = this.parseParams(data);
		// Top-level keys other than "data", compared ignoring case, are copied over the parsed
		// data, so they win on a clash. The listener gets this object along with the merged map.
		if (data != null) {
			Iterator<String> k = data.keySet().iterator();
			while (k.hasNext()) {
				String key = k.next();
				if (!key.equalsIgnoreCase("data")) {
					params.put(key, data.get(key));
				}

			}
		}

		if (this.listener != null) {
			listener.onH5PostInfo2(this, params);
		}

	}

}
