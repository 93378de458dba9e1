package com.s1.lib.util;

/**
 * Strings in the SDK's shared store (see {@link PreferenceStore}).
 */
public final class LocalStore {

	private LocalStore() {
	}

	/** @return the stored value, or null */
	public static String get(String key) {
		return PreferenceStore.getString(key);
	}

	public static void put(String key, String value) {
		PreferenceStore.putString(key, value);
	}

	public static void remove(String key) {
		PreferenceStore.remove(key);
	}
}
