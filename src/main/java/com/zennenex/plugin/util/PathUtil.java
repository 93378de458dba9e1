package com.zennenex.plugin.util;

import android.os.Environment;

import java.io.File;

/**
 * Flag files on external storage that switch on logging and debugging.
 */
public final class PathUtil {

	private static String dir() {
		return Environment.getExternalStorageDirectory() + File.separator + "zennenex" + File.separator;
	}

	public static String getLogFlagPath() {
		return dir() + "log.flag";
	}

	public static String getDebugFlagPath() {
		return dir() + "debug.flag";
	}
}
