package com.s1.lib.utils;

import com.s1.lib.util.PreferenceStore;

/**
 * Reads values from the SDK's shared store (see {@link PreferenceStore}).
 */
public final class StorageUtil {

	private StorageUtil() {
	}

	/** @return the stored value, or null */
	public static String read(String key) {
		return PreferenceStore.getString(key);
	}
}
