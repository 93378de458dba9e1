package com.s1.lib.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.s1.lib.util.DeviceIdUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * SDK 配置与会话数据: assets/skynet/config.xml 中的配置, 加上运行时 put 进来的值
 * (commit/save 时写入 SharedPreferences, 下次启动时恢复).
 */
public class RemoteConfig {
	private static final String TAG = "RemoteConfig";
	private static final String CONFIG_FILE = "skynet/config.xml";
	private static final String PREFS_NAME = "skynet_config";

	private static RemoteConfig sInstance;

	private final Context context;
	private Activity activity;
	private final HashMap<String, Object> values = new HashMap<String, Object>();
	private final HashMap<String, Object> session = new HashMap<String, Object>();

	private RemoteConfig(Context context) {
		this.context = context;
		loadConfig();
		Map<String, ?> saved = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getAll();
		values.putAll(saved);
		session.putAll(saved);
	}

	/** 没有初始化时返回 null */
	public static synchronized RemoteConfig getInstance() {
		return sInstance;
	}

	public static synchronized RemoteConfig getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (sInstance == null || sInstance.context != app) {
			sInstance = new RemoteConfig(app);
		}
		return sInstance;
	}

	public static RemoteConfig forContext(Context context) {
		return getInstance(context);
	}

	private void loadConfig() {
		InputStream in = null;
		try {
			in = context.getAssets().open(CONFIG_FILE);
			ResourceManager2 reader = new ResourceManager2(context);
			reader.parse(in);
			values.putAll(reader.strings);
		} catch (Exception e) {
			Log.e(TAG, "load " + CONFIG_FILE + " failed", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignore) {
				}
			}
		}
		if (values.get("game_version") == null || "".equals(values.get("game_version"))) {
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				values.put("game_version", info.versionName);
			} catch (Exception e) {
				Log.e(TAG, "no package info", e);
			}
		}
		if (values.get("game_type") == null || "".equals(values.get("game_type"))) {
			values.put("game_type", "2");
		}
	}

	public Context getContext() {
		return context;
	}

	public Activity getActivity() {
		return activity;
	}

	public Activity getCurrentActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> T get(String key) {
		return (T) values.get(key);
	}

	public <T> T getValue(String key) {
		return get(key);
	}

	public <T> T getConfig(String key) {
		return get(key);
	}

	/** 字符串配置, 没有时返回 "" */
	public String getString(String key) {
		Object value = get(key);
		return value == null ? "" : String.valueOf(value);
	}

	public String getConfigString(String key) {
		return getString(key);
	}

	public String getConfigValue(String key) {
		return getString(key);
	}

	public String getSetting(String key) {
		return getString(key);
	}

	public String getOverrideValue(String key) {
		return getString(key);
	}

	public synchronized void put(String key, Object value) {
		values.put(key, value);
		session.put(key, value);
	}

	/** 把运行时写入的值保存下来 */
	public synchronized void commit() {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		for (Map.Entry<String, Object> e : session.entrySet()) {
			Object v = e.getValue();
			if (v == null) {
				editor.remove(e.getKey());
			} else if (v instanceof Boolean) {
				editor.putBoolean(e.getKey(), (Boolean) v);
			} else if (v instanceof Integer) {
				editor.putInt(e.getKey(), (Integer) v);
			} else if (v instanceof Long) {
				editor.putLong(e.getKey(), (Long) v);
			} else if (v instanceof Float) {
				editor.putFloat(e.getKey(), (Float) v);
			} else {
				editor.putString(e.getKey(), String.valueOf(v));
			}
		}
		editor.commit();
	}

	public void save() {
		commit();
	}

	public String getAppKey() {
		return getString("app_key");
	}

	public String getConsumerKey() {
		return getAppKey();
	}

	public String getConsumeKey() {
		return getAppKey();
	}

	public String getSecretKey() {
		return getString("secret_key");
	}

	public String getChannelId() {
		return getString("channel_id");
	}

	public String getChannel() {
		return getString("channel");
	}

	public String getSdkVersion() {
		return getString("sdk_version");
	}

	public String getVersion() {
		return getSdkVersion();
	}

	public String getNudid() {
		return DeviceIdUtil.getNudid(context);
	}

	/**
	 * 退出游戏: 关闭当前 activity 并结束进程
	 *
	 * @param delayMillis 延迟毫秒数, -1 立即退出
	 */
	public void exit(long delayMillis) {
		ExitTask task = new ExitTask(this);
		if (delayMillis <= 0) {
			task.run();
		} else {
			new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
		}
	}
}
