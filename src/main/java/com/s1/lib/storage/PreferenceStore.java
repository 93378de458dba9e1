package com.s1.lib.storage;

/**
 * Strings and times in the SDK's shared store (see {@link com.s1.lib.util.PreferenceStore}).
 */
public final class PreferenceStore {

	private PreferenceStore() {
	}

	/** @return the stored value, or -1 when there is none */
	public static long getLong(String key) {
		return com.s1.lib.util.PreferenceStore.getLong(key);
	}

	public static void putLong(String key, long value) {
		com.s1.lib.util.PreferenceStore.putLong(key, value);
	}

	public static String getString(String key) {
		return com.s1.lib.util.PreferenceStore.getString(key);
	}

	public static void putString(String key, String value) {
		com.s1.lib.util.PreferenceStore.putString(key, value);
	}
}
