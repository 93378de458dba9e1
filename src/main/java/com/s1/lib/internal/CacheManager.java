package com.s1.lib.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 带有效期的字符串缓存, 保存在 SharedPreferences 中 (进程重启后仍有效)
 */
public final class CacheManager {
	private static final String PREFS_NAME = "skynet_cache";
	private static final String EXPIRES = "#expires";

	private static final CacheManager instance = new CacheManager();

	private CacheManager() {
	}

	public static CacheManager getInstance() {
		return instance;
	}

	private static SharedPreferences prefs() {
		return RemoteConfig.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 没有或已过期时返回 null */
	public synchronized String get(String key) {
		SharedPreferences sp = prefs();
		String value = sp.getString(key, null);
		if (value == null) {
			return null;
		}
		if (System.currentTimeMillis() >= sp.getLong(key + EXPIRES, 0L)) {
			sp.edit().remove(key).remove(key + EXPIRES).commit();
			return null;
		}
		return value;
	}

	/**
	 * @param ttlSeconds 有效秒数, &lt;= 0 表示不缓存 (并清掉旧值)
	 */
	public synchronized void put(String key, String value, long ttlSeconds) {
		SharedPreferences.Editor editor = prefs().edit();
		if (ttlSeconds <= 0 || value == null) {
			editor.remove(key).remove(key + EXPIRES);
		} else {
			editor.putString(key, value).putLong(key + EXPIRES, System.currentTimeMillis() + ttlSeconds * 1000L);
		}
		editor.commit();
	}
}
