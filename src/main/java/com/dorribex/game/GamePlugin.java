/*
 * Singleton game plugin that offers exit, about, guide and feedback screens, operator-dependent
 * features and cloud saves. onInitialize must run first: it loads the string tables that getString
 * and showExit read. Operator behaviour depends on the remote config "pay" value (cm, ct or cu).
 * Save uploads and downloads run on HttpRequester's executor as UploadGameDataTask and
 * DownloadGameDataTask; downloadFile and getUrlFromJson serve the download. Lifecycle events are
 * forwarded to other registered plugins through post.
 */
package com.dorribex.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dorribex.game.impl.ui.AboutActivity;
import com.dorribex.game.impl.ui.FeedbackActivity;
import com.dorribex.game.impl.ui.GuideActivity;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.internal.HttpRequester;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.ResourceManager2;
import com.s1.lib.internal.SdkPrefs;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.plugin.interfaces.OnPauseListener;
import com.s1.lib.plugin.interfaces.OnResumeListener;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.leisure.interfaces.GameAbstract;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏插件
 */
public class GamePlugin extends GameAbstract {

	private static final String TAG = "GamePlugin";

	private static GamePlugin instance;

	private ResourceManager2 resourceManager;

	private GamePlugin() {
	}

	/**
	 * The constructor is private, so every caller shares the instance created on first call.
	 */
	public static GamePlugin getInstance() {
		if (instance == null) {
			instance = new GamePlugin();
		}
		return instance;
	}
		
	SdkPrefs sdk = null;
	
	@Override
	protected void onInitialize(Context context) {
		
		sdk = SdkPrefs.getInstance(context);
		
		// resourceManager stays null until this runs, so getString and showExit cannot be used
		// before initialization.
		resourceManager = new ResourceManager2(context);
		resourceManager.addResource("dorribex/game", "string",
				new String[] { "values.xml" });
		resourceManager.addResource("dorribex/game", "string-en_US",
				new String[] { "values.xml" });
		resourceManager.load();
	}

	 
	@Override
	public String getString(String key) {
		return resourceManager.getString(key);
	}

	/**
	 * Shows a dialog directly, so it must be called on a thread with a Looper, normally the UI
	 * thread. The buttons report OK or CANCEL to the callback.
	 */
	@Override
	public void showExit(final Activity context,
			final PluginResultHandler2 callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setMessage(getString("exit_confirm"));

		builder.setCancelable(false);

		builder.setPositiveButton(getString("confirm"), new ConfirmClickListener(this, callback));

		builder.setNegativeButton(getString("cancel"), new CancelClickListener(this, callback));

		builder.show();
	}

	/**
	 * The about, guide and feedback pages start from the application context, which is why
	 * FLAG_ACTIVITY_NEW_TASK is added.
	 */
	@Override
	public void showAboutPage() {
		Context context = getApplicationContext();
		Intent intent = new Intent(context, AboutActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void showGuidePage() {
		Context context = getApplicationContext();
		Intent intent = new Intent(context, GuideActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void showFeedbackPage() {
		Context context = getApplicationContext();
		Intent intent = new Intent(context, FeedbackActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public boolean isMoreGameEnabled() {
		// toLowerCase makes the match case-insensitive: "CM" or "ct" enable more games, while "cu"
		// or any other value does not.
		String payMode = RemoteConfig.getInstance().getString("pay").toLowerCase();
		if (payMode.equals("cm")) {
			return true;
		} else if (payMode.equals("ct")) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void showMoreGames() {
		if (!isMoreGameEnabled()) {
			Log.e(TAG, "isMoreGameEnabled = false");
			return;
		}

		String payMode = RemoteConfig.getInstance().getString("pay").toLowerCase();
		String link = null;
		// Given the check above, only cm and ct reach the intent: cu returns here, and other modes
		// were rejected earlier.
		if (payMode.equals("cm")) {
			// 中国移动
			link = "http://g.10086.cn/a/?utm=pl3";
		} else if (payMode.equals("ct")) {
			// 中国电信
			link = "http://wapgame.189.cn/";
		} else if (payMode.equals("cu")) {
			// 中国联通
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(link));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Context context = instance.getApplicationContext();
		context.startActivity(intent);
	}

	/**
	 * Only pay mode cm consults the operator billing library, found by reflection, for its music
	 * setting. Another mode, or any failure such as a missing class or method, returns true.
	 */
	@Override
	public boolean isSoundEnabled() {
		String payMode = RemoteConfig.getInstance().getString("pay").toLowerCase();
		if (payMode.equals("cm")) {
			try {
				Class<?> clsGameInterface = Class
						.forName("cn.cmgame.billing.api.GameInterface");
				Method method = clsGameInterface
						.getDeclaredMethod("isMusicEnabled");
				return (Boolean) method.invoke(null);
			} catch (Exception e) {
				if (UrlConfig.debugEnabled) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * True for any of the three operator pay modes, false otherwise.
	 */
	@Override
	public boolean isOperaterVersion() {
		String payMode = RemoteConfig.getInstance().getString("pay").toLowerCase();
		if (payMode.equals("cm")) {
			return true;
		} else if (payMode.equals("ct")) {
			return true;
		} else if (payMode.equals("cu")) {
			return true;
		}
		return false;
	}

	/**
	 * Empty feedback is rejected at once. Otherwise the text is posted asynchronously with
	 * contact, user id and game id (blank when missing) and the SDK version, and FeedbackCallback
	 * reports the result.
	 */
	@Override
	public void postFeedback(String contact, String feedback,
			PluginResultHandler2 callback) {

		if (TextUtils.isEmpty(feedback)) {
			if (callback != null) {
				callback.onHandlePluginResult(new PluginResult2(
						PluginResult2.Status.ERROR, "empty feedback content"));
			}
		} else {

			String uid = (String) RemoteConfig.getInstance().getValue("Userid");
			String gameid = (String) RemoteConfig.getInstance().getValue("Gameid");

			if (TextUtils.isEmpty(uid)) {
				uid = "";
			}
			if (TextUtils.isEmpty(gameid)) {
				gameid = "";
			}

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("type", "0");
			params.put("desc", feedback);
			params.put("email", contact);
			params.put("player_id", uid);
			params.put("game_id", gameid);
			params.put("sdk_version", RemoteConfig.getInstance().getSdkVersion());

			HttpRequester.requestAsync("POST", "feedback/create", params,
					4353, null,
					new FeedbackCallback(this, callback));
		}
	}

	/**
	 * Uploads only when remote config marks the user authorized, with a missing value counting as
	 * false. An unauthorized call returns without invoking the callback.
	 */
	@Override
	public void saveGameData(String key, byte[] value,
			PluginResultHandler2 callback) {
		if (TextUtils.isEmpty(key) || value == null || value.length == 0) {
			Log.w(TAG, "has empty params");

			if (callback != null) {
				callback.onHandlePluginResult(new PluginResult2(
						PluginResult2.Status.ERROR, "empty params"));
			}
			return;
		}

		Boolean isAuthorized = (Boolean) RemoteConfig.getInstance().getValue(
				"IsAuthorized");
		if (isAuthorized == null) {
			isAuthorized = false;
		}
		if (!isAuthorized) {
			return;
		}

		HttpRequester.getExecutor().execute(new UploadGameDataTask(this, key, value, callback));
	}

	/**
	 * Reads the whole body at url into memory in 1 KB chunks. An empty body gives an empty array;
	 * any exception gives null, which DownloadGameDataTask reports as ERROR.
	 */
	final byte[] downloadFile(String url) {
		InputStream is = null;
		ByteArrayOutputStream os = null;
		byte[] bb = null;
		try {
			URL url1 = new URL(url);
			URLConnection urlConnection = url1.openConnection();
			urlConnection.connect();
			urlConnection.setConnectTimeout(10000);
			is = new BufferedInputStream(url1.openStream());
			os = new ByteArrayOutputStream();
			byte[] tmpbuf = new byte[1024];
			int count;
			while ((count = is.read(tmpbuf)) != -1) {
				os.write(tmpbuf, 0, count);
			}
			os.flush();
			bb = os.toByteArray();
		} catch (Exception e) {
			if (UrlConfig.debugEnabled) {
				e.printStackTrace();
			}
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
		}
		return bb;
	}

	/**
	 * Expects {"result":{"url":...}}. A missing key throws JSONException; a non-object result
	 * throws ClassCastException. DownloadGameDataTask catches both and treats them as no archive.
	 */
	final String getUrlFromJson(String json) throws JSONException {
		String url = ((JSONObject) new JSONObject(json).get("result"))
				.getString("url");
		return url;
	}

	/**
	 * An empty key is rejected immediately. Otherwise the download runs on HttpRequester's
	 * executor, keeping its synchronous request off the calling thread.
	 */
	@Override
	public void downloadGameData(String key, PluginResultHandler2 callback) {

		if (TextUtils.isEmpty(key)) {
			if (callback != null) {
				callback.onHandlePluginResult(new PluginResult2(
						PluginResult2.Status.ERROR, "empty key"));
			}
			return;
		}

		HttpRequester.getExecutor().execute(new DownloadGameDataTask(this, key, callback));
	}

	/**
	 * Forwards resume to each plugin registered as OnResumeListener, each through post as a
	 * ResumeListenerTask. The instanceof check skips entries that do not implement the interface.
	 */
	@Override
	public void onResume(final Activity activity) {
		List<PluginInterface> listeners = PluginManager.getInstance((Context) null).getPlugins(OnResumeListener.class);
		Iterator<PluginInterface> it = listeners.iterator();
		while (it.hasNext()) {
			final PluginInterface listener = it.next();
			if (listener instanceof OnResumeListener) {
				post(new ResumeListenerTask(this, listener, activity));
			}
		}
	}

	/**
	 * Mirrors onResume for pause events, using PauseListenerTask.
	 */
	@Override
	public void onPause(final Activity activity) {
		List<PluginInterface> listeners = PluginManager.getInstance((Context) null).getPlugins(OnPauseListener.class);
		Iterator<PluginInterface> it = listeners.iterator();
		while (it.hasNext()) {
			final PluginInterface listener = it.next();
			if (listener instanceof OnPauseListener) {
				post(new PauseListenerTask(this, listener, activity));
			}
		}
	}

}
