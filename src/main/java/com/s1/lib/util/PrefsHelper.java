package com.s1.lib.util;

import android.content.Context;

/**
 * Flags in the SDK's shared store (see {@link PreferenceStore}).
 */
public final class PrefsHelper {

	private PrefsHelper() {
	}

	/** Gives the store a context to use before the SDK has its own. */
	public static void init(Context context) {
		PreferenceStore.fallbackContext = context.getApplicationContext();
	}

	public static boolean getBoolean(String key) {
		return PreferenceStore.getBoolean(key);
	}

	public static void putBoolean(String key, boolean value) {
		PreferenceStore.putBoolean(key, value);
	}
}
