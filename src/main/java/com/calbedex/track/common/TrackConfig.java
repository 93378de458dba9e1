package com.calbedex.track.common;

import android.os.Environment;

/**
 * Settings of the tracking SDK. They are plain fields: the app (or a test)
 * assigns them before CalbeDexV2API.init.
 */
public final class TrackConfig
{
	/**
	 * Logcat output and the track log file.
	 */
	public static boolean debug = false;

	/**
	 * Base URL of the report server, ending with "/". Only http is supported
	 * by HttpReporter.
	 */
	public static String serverUrl = "http://dlog.gamesvc.example/";

	/**
	 * Root folder of the SDK's files; the log is rootDir/v2/track.log.
	 */
	public static String rootDir = Environment.getExternalStorageDirectory().getPath() + "/.skynet";

	private TrackConfig()
	{
	}// disable
}
