/*
 * Connects the plugin framework's login, share and user-info calls to the Tencent QQ SDK, which is
 * held in static fields. onInitialize must run first: it creates the shared Tencent instance from
 * the qq_app_id remote setting and loads the message strings that every error path reads. Login
 * goes through getSnsToken, which either reuses an unexpired session cached as JSON or opens the
 * SDK login and caches its response. Sharing turns a parameter map into a Bundle, stages any image
 * as a temp file, and calls shareToQQ on the UI thread. The SDK reports back through
 * onActivityResult, which forwards to the static login or share listener created by the last
 * request.
 */
package com.dorribex.tencent.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dorribex.tencent.qq.bean.QQTemplet;
import com.dorribex.tencent.qq.bean.TencentSession;
import com.google.gson.Gson;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.internal.PluginResultDispatcher;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.ResourceManager2;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.plugin.interfaces.LoginAbstract;
import com.s1.lib.plugin.interfaces.ShareCapability;
import com.s1.lib.plugin.leisure.interfaces.LeisureCapability;
import com.s1.lib.util.CacheUtil;
import com.s1.lib.util.DeviceIdUtil;
import com.s1.lib.util.DeviceUtil;
import com.s1.lib.util.StreamUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentUserPlugin extends LoginAbstract implements PluginResultDispatcher, ShareCapability,
		LeisureCapability {
	/**
	 * Application context saved by onInitialize; getQQUserInfo passes it to UserInfo, so that call
	 * needs initialization first.
	 */
	private Context context;
	/**
	 * Static so that onActivityResult can hand login results to the listener built by the latest
	 * loginByTencentQQ call, whichever instance receives the result; each login replaces it.
	 */
	private static IUiListener loginListener;
	/**
	 * Set by the share overload that takes a handler and read by the JSON error path of
	 * loginByTencent; shared by all instances.
	 */
	static PluginResultHandler2 pluginHandler;
	/**
	 * Replaced on every doShareToQQ call; onActivityResult forwards share request codes to it.
	 */
	static IUiListener shareListener;
	final private static String LOG_TAG = "QQSharePlugin";
	/**
	 * Single SDK instance shared by every plugin instance and replaced by each onInitialize.
	 * Login, share, user info and token restore all dereference it, so onInitialize must run
	 * before them.
	 */
	static Tencent tencent;
	static String qqAppId;
	private static UserInfo userInfo;
	Plugin plugin;
	/**
	 * Loaded in initWxShare and read by getString, so every error message depends on
	 * initialization having run.
	 */
	protected static ResourceManager2 resourceManager;
	/**
	 * 131072 bytes; compressImageQuality returns inputs below this size unchanged.
	 */
	private final static int MAX_IMAGE_BYTES = 128 * 1024;
	/**
	 * Overwritten on each image share with a fresh timestamped file name.
	 */
	static String tempImagePath;
	private final static int LOGIN_TYPE = 5;
	private final String KEY_TENCENT_CACHE = "KEY_TENCENT_CACHE";

	public TencentUserPlugin() {
		super();
	}

	/**
	 * With the no-argument constructor, plugin stays null and the null checks skip every
	 * loading-bar call.
	 */
	public TencentUserPlugin(Plugin plugin) {
		super();

		this.plugin = plugin;
	}

	@Override
	protected void onInitialize(Context context) {
		initWxShare(context);
		this.context = context;
	}

	@Override
	public ResourceManager2 getResourceManager() {
		return resourceManager;
	}

	// 初始化qqsdk实例
	public void initWxShare(Context context) {
		if (UrlConfig.DEBUG) {
			Log.d(LOG_TAG, "init反射成功");
		}
		// The app id comes from remote config; a null value is only logged, and
		// Tencent.createInstance still receives it.
		qqAppId = RemoteConfig.getInstance().getConfig("qq_app_id");
		if (UrlConfig.DEBUG) {
			Log.i(LOG_TAG, "qq_app_id: " + (qqAppId == null ? "mApp_id is null" : qqAppId));
		}
		Log.i(LOG_TAG, "onInitialize start:" + this.hashCode());
		tencent = Tencent.createInstance(qqAppId, context);
		
		// 载入资源
		resourceManager = new ResourceManager2(context);
		// Registers values.xml under dorribex/qqshare as string resources; getString looks up
		// network_error, sdcard_error, share_pic_not_exist and login_first here.
		resourceManager.addResourceFiles("dorribex/qqshare", "string", new String[] { "values.xml" });
		resourceManager.load();
		if (UrlConfig.DEBUG) {
			Log.d(LOG_TAG, "onInitialize mResourceManager:" + resourceManager);
		}
		Log.i(LOG_TAG, "mTencent:" + tencent + ",  hashCode:" + this.hashCode());
		if (UrlConfig.DEBUG) {
			Log.e(LOG_TAG, "QQ openSDK初始化成功");
		}
	}

	/**
	 * Variant without a handler: failures show as toasts and nothing reports success. The map must
	 * hold msg_type as an Integer, because unboxing a missing value throws, and any type other
	 * than 1, 5 or 6 raises RuntimeException.
	 */
	@SuppressWarnings({ "null" })
	@Override
	public void sendQQShareMessage(Activity activity, HashMap<String, Object> map) {
		if (UrlConfig.DEBUG) {
			Log.i(LOG_TAG, "sendQQShareMessage start");
		}
		if(!DeviceUtil.isNetworkAvailable(RemoteConfig.getInstance().getContext())) {
			super.makeToast(getString("network_error"));
			return;
		}

		// Type 6 hands the whole map to TempletLoader and returns before share_to is read, so
		// template shares need no share_to entry.
		int msgType = (Integer) map.get("msg_type");
		if (msgType == 6) {
			String templetIdentifier = String.valueOf(map.get("templetIdentifier"));
			TempletLoader.loadTemplet(templetIdentifier, new TempletShareCallback(this, map, activity, null));
			return;
		} else {
			String title = (String) map.get("title");
			String description = (String) map.get("summary");
			String targetUrl = (String) map.get("targetUrl");
			String imageUrl = (String) map.get("imgUrl");

			byte[] image = (byte[]) map.get("image");
			String appName = (String) map.get("appName");
			// The key is read as spelled here; image bytes take precedence over this path in
			// ganerateImageLocalPath.
			String imagePath = (String) map.get("iamgeLocalPath");

			// Required for types 1 and 5; unboxing a missing share_to throws NullPointerException.
			int share_flag = (Integer) map.get("share_to");
			Bundle params = new Bundle();
			if (msgType == 1) {
				params.putString("title", title);
				params.putString("targetUrl", targetUrl);
				params.putString("summary", description);

				if (!TextUtils.isEmpty(imageUrl)) {
					params.putString("imageUrl", imageUrl);
				}

				// If the local image cannot be produced, the error has already been shown and the
				// share continues without imageLocalUrl.
				if (image != null || !TextUtils.isEmpty(imagePath)) {
					String localImageUrl = ganerateImageLocalPath(image, imagePath, null);

					if (!TextUtils.isEmpty(localImageUrl)) {
						params.putString("imageLocalUrl", localImageUrl);
					}

				}
			} else if (msgType == 5) {
				if (image != null || !TextUtils.isEmpty(imagePath)) {
					String localImageUrl = ganerateImageLocalPath(image, imagePath, null);

					if (!TextUtils.isEmpty(localImageUrl)) {
						params.putString("imageLocalUrl", localImageUrl);
					}

				}
			} else {
				if (UrlConfig.DEBUG) {
					Log.e(LOG_TAG, "msgType is not SHARE_TO_QQ_TYPE_DEFAULT(1) or SHARE_TO_QQ_TYPE_IMAGE(5)");
				}
				throw new RuntimeException("please set msgType!");
			}

			params.putString("appName", appName);
			params.putInt("req_type", msgType);

			// Only share_to 1 sets cflag; any other value leaves the flag out of the bundle.
			if (1 == share_flag) {
				params.putInt("cflag", 1);
			}
			if (UrlConfig.DEBUG) {
				Log.i(LOG_TAG, "doShareToQQ params: " + params.toString());
			}

			doShareToQQ(activity, params);
			if (UrlConfig.DEBUG) {
				Log.i(LOG_TAG, "sendQQShareMessage end");
			}
		}
	}

	/**
	 * 分享到QQ
	 * 
	 * @param activity
	 * @param map
	 */
	@Override
	public void sendQQShareMessage(Activity activity, HashMap<String, Object> map,
			PluginResultHandler2 resultHandler) {
		// Saved in the shared static field first. The rest mirrors the variant without a handler,
		// except that network and image errors arrive as ERROR results instead of toasts.
		pluginHandler = resultHandler;
		if (UrlConfig.DEBUG) {
			Log.i(LOG_TAG, "sendQQShareMessage start");
		}
		if(!DeviceUtil.isNetworkAvailable(RemoteConfig.getInstance().getContext())) {
			if (resultHandler != null) {
				resultHandler.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR, getString("network_error")));
			}
			return;
		}

		int msgType = (Integer) map.get("msg_type");
		if (msgType == 6) {
			String templetIdentifier = String.valueOf(map.get("templetIdentifier"));
			TempletLoader.loadTemplet(templetIdentifier, new TempletShareCallback(this, map, activity, resultHandler));
			return;
		} else {
			String title = (String) map.get("title");
			String description = (String) map.get("summary");
			String targetUrl = (String) map.get("targetUrl");
			String imageUrl = (String) map.get("imgUrl");

			byte[] image = (byte[]) map.get("image");
			String appName = (String) map.get("appName");
			String imagePath = (String) map.get("iamgeLocalPath");

			int share_flag = (Integer) map.get("share_to");
			Bundle params = new Bundle();
			if (msgType == 1) {
				params.putString("title", title);
				params.putString("targetUrl", targetUrl);
				params.putString("summary", description);

				if (!TextUtils.isEmpty(imageUrl)) {
					params.putString("imageUrl", imageUrl);
				}

				if (image != null || !TextUtils.isEmpty(imagePath)) {
					String localImageUrl = ganerateImageLocalPath(image, imagePath, resultHandler);

					if (!TextUtils.isEmpty(localImageUrl)) {
						params.putString("imageLocalUrl", localImageUrl);
					}

				}
			} else if (msgType == 5) {
				if (image != null || !TextUtils.isEmpty(imagePath)) {
					String localImageUrl = ganerateImageLocalPath(image, imagePath, resultHandler);

					if (!TextUtils.isEmpty(localImageUrl)) {
						params.putString("imageLocalUrl", localImageUrl);
					}

				}
			} else {
				if (UrlConfig.DEBUG) {
					Log.e(LOG_TAG, "msgType is not SHARE_TO_QQ_TYPE_DEFAULT(1) or SHARE_TO_QQ_TYPE_IMAGE(5)");
				}
				throw new RuntimeException("please set msgType!");
			}

			params.putString("appName", appName);
			params.putInt("req_type", msgType);

			if (1 == share_flag) {
				params.putInt("cflag", 1);
			}
			if (UrlConfig.DEBUG) {
				Log.i(LOG_TAG, "doShareToQQ params: " + params.toString());
			}

			doShareToQQ(activity, params);
			if (UrlConfig.DEBUG) {
				Log.i(LOG_TAG, "sendQQShareMessage end");
			}
		}
	}

	/**
	 * Same template route that the share methods take for msg_type 6, using the caller's handler.
	 */
	private void ShareToQQByTemplet(Activity activity, String templetIdentifier, HashMap<String, Object> map,
			PluginResultHandler2 resultHandler) {
		TempletLoader.loadTemplet(templetIdentifier, new TempletShareCallback(this, map, activity, resultHandler));
	}

	/**
	 * Fills a loaded template in place and returns the same object: its link gains tracking
	 * parameters and every #playerId# in its text is replaced. gameId and playerId stay empty
	 * unless IsAuthorized is true in remote config, and a non-empty game_player_id in the map
	 * overrides playerId either way.
	 */
	static QQTemplet.Templet analyseTemplet(QQTemplet.Templet templet, HashMap<String, Object> map) {
		HashMap<String, Object> m = new HashMap<String, Object>();
		String gameId = "";
		String playerId = "";
		if (RemoteConfig.getInstance().get("IsAuthorized") != null
				&& ((Boolean) RemoteConfig.getInstance().get("IsAuthorized")).booleanValue()) {// 已登录
			gameId = (String) RemoteConfig.getInstance().get("Gameid");
			playerId = (String) RemoteConfig.getInstance().get("Userid");
		}

		// 传入的game_player_id优先
		String gamePlayerId;
		if (map != null && map.containsKey("game_player_id")
				&& !TextUtils.isEmpty(gamePlayerId = (String) map.get("game_player_id"))) {
			playerId = gamePlayerId;
		}

		m.put("channelId", RemoteConfig.getInstance().getChannelId());
		m.put("nudid", RemoteConfig.getInstance().getNudid());

		m.put("playerId", playerId);
		m.put("gameId", gameId);
		m.put("sns_source", "QQ");
		// HashMap iteration order is not fixed, so the parameter order in the link can vary.
		templet.link = mapToUrlParams(templet.link, m);

		templet.text = templet.text.replaceAll("#playerId#", playerId);
		return templet;
	}

	/**
	 * Appends each entry as key=value joined by &, choosing ? or & by whether the uri already has
	 * a query. For example, page with {gameId=7} gives page?gameId=7, and page?a=1 with an empty
	 * map stays page?a=1. Values pass through String.valueOf, so null becomes the text null.
	 */
	private static String mapToUrlParams(String uri, Map<String, Object> paramsMap) {
		String newUrl = "";
		if (uri.indexOf("?") == -1) {// no question mark
			newUrl = uri + "?";
		} else {
			newUrl = uri + "&";
		}
		StringBuilder sb = new StringBuilder();

		if (paramsMap != null) {
			for (String key : paramsMap.keySet()) {
				String value = String.valueOf(paramsMap.get(key));
				sb.append(key).append("=").append(value).append("&");
			}
		}
		newUrl = newUrl + sb.toString();
		// Drops the last character, which is always either the trailing & or, for an empty map,
		// the added ? or &.
		newUrl = newUrl.substring(0, newUrl.length() - 1);
		if (UrlConfig.DEBUG) {
			Log.i("QQTemplet", "link:" + newUrl);
		}
		return newUrl;
	}

	/**
	 * Produces a file the SDK can read from a local path: byte data is written to a new temp file,
	 * and an existing file is copied there. Returns null after reporting sdcard_error or
	 * share_pic_not_exist through the handler, or as a toast when the handler is null. Throws if
	 * neither input is set; the share methods check for this before calling.
	 */
	private String ganerateImageLocalPath(byte[] image, String imagePath, PluginResultHandler2 resultHandler) {
		String localImageUrl = null;
		String configPath = UrlConfig.configDir;
		long currentTime = System.currentTimeMillis();
		// Example: configDir /data/cfg gives /data/cfg/temp_qq_share_image_<millis>.jpeg, and a
		// trailing slash is not doubled.
		if (configPath.endsWith("/")) {
			tempImagePath = configPath + "temp_qq_share_image_" + currentTime + ".jpeg";
		} else {
			tempImagePath = configPath + "/temp_qq_share_image_" + currentTime + ".jpeg";
		}

		String loacalImagePath = null;
		if (image != null) {
			if (UrlConfig.DEBUG) {
				Log.i(LOG_TAG, "image.length:" + image.length);
			}
			byte[] imageData = image;

			loacalImagePath = createTempImageFile(tempImagePath, imageData);
			if (UrlConfig.DEBUG) {
				Log.i(LOG_TAG, "local imagePath:" + (loacalImagePath == null ? "imagePath is null" : loacalImagePath));
			}
			// Checks the file on disk as well as the returned path.
			if (TextUtils.isEmpty(loacalImagePath) || !new File(loacalImagePath).exists()) {
				if (resultHandler != null) {
					resultHandler.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR, getString("sdcard_error")));
				} else {
					super.makeToast(getString("sdcard_error"));
				}
				return null;
			}
		} else if (imagePath != null && imagePath.length() != 0) {
			loacalImagePath = imagePath;

			File file = null;
			try {
				file = new File(loacalImagePath);
				if (!file.exists()) {
					if (resultHandler != null) {
						resultHandler.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR, getString("share_pic_not_exist")));
					} else {
						super.makeToast(getString("share_pic_not_exist"));
					}
					return null;
				} else {
					StreamUtil.copyFile(file, new File(tempImagePath));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			loacalImagePath = tempImagePath;
		} else {
			if (UrlConfig.DEBUG) {
				Log.e(LOG_TAG, "imagePath: " + (imagePath == null ? "imagePath is null" : imagePath));
			}
			throw new RuntimeException("you need at least set msgImgUrl or msgImage");
		}
		localImageUrl = loacalImagePath;

		return localImageUrl;
	}

	/**
	 * Installs a new share listener and runs shareToQQ on the activity's UI thread. The listener
	 * callbacks are empty, so no share outcome reaches a plugin handler from here. If tencent is
	 * null, the share is skipped without any report.
	 */
	private void doShareToQQ(final Activity activity, final Bundle params) {
		shareListener = new IUiListener() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onComplete(Object response) {
			}

			@Override
			public void onError(UiError e) {
			}

		};

		if (null != tencent) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					tencent.shareToQQ(activity, params, shareListener);
				}
			});
		}
	}

	/**
	 * Delegates to getSnsToken, wrapping the caller's handler in ActivityJsListener.
	 */
	@Override
	public void login(Activity activity, String extraJson, PluginResultHandler2 resultHandler) {
		if (UrlConfig.DEBUG) {
			Log.d(LOG_TAG, "login handler:" + resultHandler);
		}
		getSnsToken(activity, extraJson, new ActivityJsListener(this, resultHandler));
	}

	/**
	 * Last session loaded from cache or built by a login; static, so all instances share it.
	 */
	static TencentSession se;

	/**
	 * Copies the session fields into JSON under the keys requestIdsOauth reads, with the access
	 * token travelling as openkey. It then records platform and open_id in remote config and
	 * commits before building the login URL. A JSONException closes the loading bar and produces
	 * an ERROR result.
	 */
	final void loginByTencent(TencentSession se, PluginResultHandler2 pluginHandler) {
		try {

			JSONObject reqJson = new JSONObject();
			reqJson.put("openid", se.openid);
			reqJson.put("openkey", se.access_token);
			reqJson.put("platform", "qq");
			reqJson.put("pf", se.pf);
			reqJson.put("pfkey", se.pfkey);
			reqJson.put("pay_token", se.pay_token);

			if (UrlConfig.DEBUG) {
				Log.d(LOG_TAG, "pf/openid/platform/" + se.pf + "/" + se.openid + "/qq");
			}

			RemoteConfig.getInstance().put("platform", "qq");
			RemoteConfig.getInstance().put("open_id", se.openid);
			RemoteConfig.getInstance().commit();
			requestIdsOauth(reqJson.toString(), pluginHandler);
		} catch (JSONException e) {
			if(plugin != null) {
				plugin.closeLoadingBar();
			}
			e.printStackTrace();
			if (TencentUserPlugin.pluginHandler != null) {
				TencentUserPlugin.pluginHandler.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR, e.getMessage()));
			}
		}
	}

	/**
	 * The host activity must forward its results here. Codes 11101 and 10102 go to the login
	 * listener, 10103 and 10104 go to the share listener, and other codes are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 11101 || requestCode == 10102){
			Log.d(LOG_TAG, "-->onActivityResult requestcode: "+requestCode+" resultCode:"+resultCode+",mTencent:"+tencent+",shareListener:"+loginListener);
			Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
		}
		if(requestCode == 10103 || requestCode == 10104){
			Log.d(LOG_TAG, "-->onActivityResult requestcode: "+requestCode+" resultCode:"+resultCode+",mTencent:"+tencent+",shareListener:"+shareListener);
			Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
		}
	}

	/**
	 * Parses the JSON from loginByTencent and returns a relative sns/msdkLogin query as the OK
	 * payload; it sends no request itself. A parse failure only logs and closes the loading bar,
	 * leaving the remaining fields as empty strings, and the URL is still delivered. Values are
	 * concatenated as they are, and pfkey and pay_token are sent as pf_key and paytoken.
	 */
	private void requestIdsOauth(String msg, final PluginResultHandler2 resultHandler) {
		String pf = "";
		String user_id = "";
		String accessToken = "";
		String platform = "";
		String pfkey = "";
		String pay_token = "";
		try {
			JSONObject account = new JSONObject(msg);
			pf = account.getString("pf");
			user_id = account.getString("openid");
			accessToken = account.getString("openkey");
			platform = account.getString("platform");
			pfkey = account.getString("pfkey");
			pay_token = account.getString("pay_token");
			if (UrlConfig.DEBUG) {
				Log.d(LOG_TAG, "requestIdsOauth() pf/openid:" + pf + "/" + user_id);
			}
		} catch (Exception e) {
			if (plugin != null) {
				plugin.closeLoadingBar();
			}
			Log.d(LOG_TAG, "Json exception at requestIdsOauth:" + e);
		}
		Context sContext = RemoteConfig.getInstance().getContext();
		String udid = DeviceUtil.getUdid(sContext);
		String nudid = DeviceIdUtil.getNudid(sContext);
		String channel_id = RemoteConfig.getInstance().getChannelId();
		String phone_imei = DeviceUtil.getImei(sContext);

		if (UrlConfig.DEBUG) {
			Log.d(LOG_TAG, "pf/openid/" + pf + "/" + user_id);
		}

		StringBuilder sb = new StringBuilder();
		sb.append("sns/msdkLogin");

		sb.append("?udid=" + udid + "&");
		sb.append("nudid=" + nudid + "&");
		sb.append("imei=" + phone_imei + "&");
		sb.append("channel_id=" + channel_id + "&");
		sb.append("openid=" + user_id + "&");
		sb.append("openkey=" + accessToken + "&");
		sb.append("platform=" + platform + "&");
		sb.append("pf=" + pf + "&");
		sb.append("pf_key=" + pfkey + "&");
		sb.append("paytoken=" + pay_token);

		String url = sb.toString();

		if (resultHandler != null) {
			resultHandler.onHandlePluginResult(new PluginResult2(PluginResult2.Status.OK, url));
		}
	}

	/**
	 * Unless the remote setting tencentNeedLogin is the string true, a cached session younger than
	 * expires_in seconds is reported at once without the SDK UI. For example, expires_in 7776000
	 * allows 7,776,000,000 ms after gotTime. A missing, unparsable or expired cache falls through
	 * to a normal login, and tencentNeedLogin true forces a login that logs out first.
	 */
	@Override
	public void getSnsToken(Activity activity, String extraJson, PluginResultHandler2 resultHandler) {
		String needLogin = String.valueOf((Object) RemoteConfig.getInstance().get("tencentNeedLogin"));
		if (UrlConfig.DEBUG) {
			Log.d(LOG_TAG, "getSnsToken handler:" + resultHandler);
		}
		if (null == needLogin || !needLogin.equals("true")) {
			String tencentSessionCache = CacheUtil.getString(KEY_TENCENT_CACHE);
			if (!TextUtils.isEmpty(tencentSessionCache)) {
				if (UrlConfig.DEBUG) {
					Log.d(LOG_TAG, "getSnsToken cache found");
				}
				try {
					Gson mapper = new Gson();
					se = mapper.fromJson(tencentSessionCache, TencentSession.class);
					JSONObject jo6Mobile = new JSONObject(tencentSessionCache);
					// Restores the cached token into the SDK before the age check, so it is set
					// even when the cache turns out to be expired.
					initOpenidAndToken(jo6Mobile);
					long lastTime = System.currentTimeMillis();
					long tokenInterval = Long.parseLong(se.expires_in) * 1000L;
					if (lastTime - se.gotTime < tokenInterval) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("access_token", se.access_token);
						map.put("TencentSession", se.toString());
						map.put("extra_info", extraJson);
						if (resultHandler != null) {
							resultHandler.onHandlePluginResult(new PluginResult2(PluginResult2.Status.OK, map));
						}
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			loginByTencentQQ(activity, extraJson, false, resultHandler);
		} else {
			if (UrlConfig.DEBUG) {
				Log.d(LOG_TAG, "getSnsToken tencentNeedLogin");
			}
			loginByTencentQQ(activity, extraJson, true, resultHandler);
		}
	}

	/**
	 * With logout set, any valid session is ended first so that the user must authorize again. The
	 * listener is stored in the static field before tencent.login because results come back
	 * through onActivityResult.
	 */
	private void loginByTencentQQ(Activity activity, final String extraJson, boolean logout,
			final PluginResultHandler2 resultHandler) {
		if (logout && tencent.isSessionValid()) {
			tencent.logout(activity);
		}
		Log.i(LOG_TAG, "loginByTencentQQ:" + this.hashCode() + ",  mTencent:" + tencent);
		loginListener = new IUiListener() {

			@Override
			public void onCancel() {
				if(plugin != null) {
					plugin.closeLoadingBar();
				}
				if (resultHandler != null) {
					resultHandler.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR, "cancel"));
				}
			}

			@Override
			public void onComplete(Object response) {

				try {
					JSONObject jo = (JSONObject) response;
					// Any missing key makes getString throw; the exception is caught and reported
					// as ERROR, and nothing is cached.
					initOpenidAndToken(jo);

					se = new TencentSession();
					se.access_token = jo.getString("access_token");
					se.expires_in = jo.getString("expires_in");
					se.openid = jo.getString("openid");
					se.pf = jo.getString("pf");
					se.pfkey = jo.getString("pfkey");
					se.pay_token = jo.getString("pay_token");
					// gotTime is added to the raw response so that the cached JSON carries the
					// timestamp getSnsToken compares against.
					jo.put("gotTime", System.currentTimeMillis());
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("access_token", se.access_token);
					map.put("TencentSession", se.toString());
					map.put("extra_info", extraJson);
					PluginResult2 pluginResult = new PluginResult2(PluginResult2.Status.OK, map);
					if (resultHandler != null) {
						resultHandler.onHandlePluginResult(pluginResult);
					}
					// Caching happens after the handler is called; this stored JSON is what
					// getSnsToken later parses with Gson.
					CacheUtil.putString(KEY_TENCENT_CACHE, jo.toString());

				} catch (Exception e) {
					if(plugin != null) {
						plugin.closeLoadingBar();
					}
					if (resultHandler != null) {
						resultHandler.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR, e.getMessage()));
					}
				}
			}

			@Override
			public void onError(UiError e) {
				if(plugin != null) {
					plugin.closeLoadingBar();
				}
				if (resultHandler != null) {
					resultHandler.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR, e.errorMessage));
				}
			}
		};
		tencent.login(activity, "all", loginListener);
	}

	/**
	 * Deletes any file at path, then writes the bytes there. Returns path on success, or null when
	 * image is null or writing fails; the stream is closed in finally either way.
	 */
	private String createTempImageFile(String path, byte[] image) {
		deleteImageFile(path);

		if (image == null) {
			return null;
		}

		boolean success = true;
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(path);
			fOut.write(image);
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
			success = false;
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				fOut = null;
			}
		}

		if (!success) {
			return null;
		}

		return path;
	}

	/**
	 * Removes the file if it exists; a failed delete is only logged, and null or empty paths are
	 * ignored.
	 */
	final void deleteImageFile(String path) {
		if (path != null && path.length() != 0) {
			File file = new File(path);
			if (file.exists()) {
				if (!file.delete()) {
					Log.e(LOG_TAG, path + " delete failed.");
				}
			}
		}
	}

	/**
	 * 对图片进行一次大概的压缩
	 * 
	 * @param imageData
	 * @return
	 */
	public byte[] compressImage(byte[] imageData) {
		Bitmap bitmap = null;
		if (imageData != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This decode only fills outWidth and outHeight without allocating pixels; a value of
			// -1 means the data could not be decoded, and null is returned.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
			options.inJustDecodeBounds = false;
			int h = options.outHeight;
			int w = options.outWidth;
			if (h == -1 || w == -1) {
				return null;
			}
			// The factor is the longer side divided by 480 and truncated, applied only when that
			// side is strictly longer and above 480. For example, 1920x1080 gives 4, 1000x700
			// gives 2, and square images keep 1. Android rounds inSampleSize down to a power of
			// two, so a factor of 3 decodes at half size.
			int sampleSize = 1;
			if (w > h && w > 480) {
				sampleSize = (int) (options.outWidth / 480f);
			} else if (w < h && h > 480) {
				sampleSize = (int) (options.outHeight / 480f);
			}

			if (sampleSize <= 0) {
				sampleSize = 1;
			}
			options.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Re-encodes as JPEG at full quality before compressImageQuality checks the size.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			bitmap.recycle();

			byte[] out = compressImageQuality(stream.toByteArray());
			return out;
		}
		return null;
	}

	/**
	 * 质量压缩方法
	 * 
	 * @param imageData
	 * @return
	 */
	private byte[] compressImageQuality(byte[] imageData) {
		// Data below MAX_IMAGE_BYTES is returned unchanged.
		if (imageData.length < MAX_IMAGE_BYTES) {
			return imageData;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(imageData);// 把ByteArrayInputStream数据生成图片
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.toByteArray().length >= MAX_IMAGE_BYTES) { // 循环判断压缩后图片是否大于MAX_IMAGE_BYTES，大于继续压缩
			baos.reset();// 重置baos即清空baos
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩quality%，把压缩后的数据存放到baos中
			quality -= 10;
			// The loop ends either below the limit or after the pass at quality 0, so the result
			// may still be at or above MAX_IMAGE_BYTES.
			if (quality < 0) {
				break;
			}
		}
		byte[] out = baos.toByteArray();
		try {
			bitmap.recycle();
			baos.close();
			isBm.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return out;
	}

	@Override
	public String getString(String ext) {
		if (UrlConfig.DEBUG) {
			Log.d(LOG_TAG, "getString mResourceManager:" + resourceManager);
		}
		return resourceManager.getString(ext);
	}

	@Override
	public void getQQUserInfo(final PluginResultHandler2 pluginResultHandler) {
		if (UrlConfig.DEBUG) {
			Log.d(LOG_TAG, "getQQUserInfo mTencent:" + tencent);
		}
		boolean isLogin=false;
		if(tencent.isSessionValid() && tencent.getQQToken().getOpenId() != null) {
			isLogin=true;
		}
		if (UrlConfig.DEBUG) {
			Log.d(LOG_TAG, "getQQUserInfo mTencent.isSessionValid():" + tencent.isSessionValid()
					+ ",mTencent.getQQToken().getOpenId():" + tencent.getQQToken().getOpenId());
		}
		if(isLogin) {
			userInfo = new UserInfo(context, tencent.getQQToken());
			userInfo.getUserInfo(new IUiListener() {

				@Override
				public void onError(UiError e) {
					if(pluginResultHandler != null) {
						pluginResultHandler.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR, e.errorMessage));
					}
				}

				@Override
				public void onComplete(final Object response) {
					if (UrlConfig.DEBUG) {
						Log.d(LOG_TAG, "what is the userIno"+response);
					}
					String gender = "";
					String pic = "";
					String nickname = "";
					JSONObject jo = (JSONObject) response;
					try {
						if(jo.has("nickname")){
							nickname=jo.getString("nickname");
						}
						if(jo.has("gender")){
							gender=jo.getString("gender");
						}
						if(jo.has("figureurl_qq_1")){
							pic=jo.getString("figureurl_qq_2");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if(pluginResultHandler != null) {
						Map<String, Object> resultMap = new HashMap<String, Object>();
						resultMap.put("user_name", nickname);
						resultMap.put("user_gender",gender);
						resultMap.put("user_avatar",pic);
						resultMap.put("user_id", tencent.getQQToken().getOpenId());
						
						pluginResultHandler.onHandlePluginResult(new PluginResult2(PluginResult2.Status.OK,resultMap));
					}
				}

				@Override
				public void onCancel() {
					
				}
			});
		} else {
			if(pluginResultHandler != null) {
				pluginResultHandler.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR, getString("login_first")));
			}
		}
		
	}

	/**
	 * Pushes token, expiry and open id into the SDK only when all three are non-empty. A missing
	 * key throws inside the try and is ignored, which leaves the SDK unchanged.
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {

				tencent.setAccessToken(token, expires);
				tencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public int getLoginType() {
		return LOGIN_TYPE;
	}

	@Override
	public String getBilateralUrl() {
		return null;
	}

	@Override
	public String getFriendsUrl() {
		return null;
	}

	@Override
	public String getFollowersUrl() {
		return null;
	}
	
	private int state = 0;

	@Override
	public void showLoginView(Activity activity, String extraJson, PluginResultHandler2 resultHandler) {
		if(plugin != null) {
			plugin.showLoadingBar(activity);
		}
		login(activity, extraJson, resultHandler);
	}

}
