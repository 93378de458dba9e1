package com.s1.lib.preferences;

/**
 * Flags and strings in the SDK's shared store (see {@link com.s1.lib.util.PreferenceStore}).
 */
public final class PreferenceStore {

	private PreferenceStore() {
	}

	public static boolean getBoolean(String key) {
		return com.s1.lib.util.PreferenceStore.getBoolean(key);
	}

	public static void putBoolean(String key, boolean value) {
		com.s1.lib.util.PreferenceStore.putBoolean(key, value);
	}

	public static void putString(String key, String value) {
		com.s1.lib.util.PreferenceStore.putString(key, value);
	}
}
