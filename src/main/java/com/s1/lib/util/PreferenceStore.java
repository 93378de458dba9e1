package com.s1.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.s1.lib.internal.RemoteConfig;

/**
 * The SDK's key-value store: one SharedPreferences file, "skynet_prefs", shared by every store helper of the
 * library (PrefsHelper, LocalStore, CacheUtil, storage/preferences PreferenceStore, StorageUtil), so a value
 * written through one is read through another.
 */
public final class PreferenceStore {

	static final String PREFS_NAME = "skynet_prefs";

	/** Set by {@link PrefsHelper#init(Context)}; used while RemoteConfig has no context yet. */
	static Context fallbackContext;

	private PreferenceStore() {
	}

	static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences prefs() {
		RemoteConfig config = RemoteConfig.getInstance();
		Context context = config == null ? null : config.getContext();
		if (context == null) {
			context = fallbackContext;
		}
		return prefs(context);
	}

	public static String getString(String key) {
		return prefs().getString(key, null);
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	/** @return the stored value, or -1 when there is none */
	public static long getLong(String key) {
		return prefs().getLong(key, -1L);
	}

	public static void putLong(String key, long value) {
		prefs().edit().putLong(key, value).commit();
	}

	public static boolean getBoolean(String key) {
		return prefs().getBoolean(key, false);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public static void remove(String key) {
		prefs().edit().remove(key).commit();
	}
}
