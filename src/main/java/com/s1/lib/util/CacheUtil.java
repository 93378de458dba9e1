package com.s1.lib.util;

/**
 * Cached strings (user and game ids, social sessions) in the SDK's shared store (see {@link PreferenceStore}).
 */
public final class CacheUtil {

	private CacheUtil() {
	}

	public static void put(String key, String value) {
		PreferenceStore.putString(key, value);
	}

	public static void putString(String key, String value) {
		put(key, value);
	}

	/** @return the cached value, or null */
	public static String getString(String key) {
		return PreferenceStore.getString(key);
	}

	public static void remove(String key) {
		PreferenceStore.remove(key);
	}
}
