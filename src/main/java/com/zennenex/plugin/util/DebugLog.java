/*
 * Gates Android Log output on the presence of a flag file. Every log method first calls
 * isLoggingEnabled, which checks for the file at PathUtil's log-flag path once and caches the
 * answer in static fields for the rest of the process. There are overloads per level (info, debug,
 * warn, error) and per message type. Object messages that are null are skipped, and primitives are
 * turned into text by string concatenation. hasDebugFlagFile checks a separate flag file and does
 * not cache.
 */
package com.zennenex.plugin.util;

import android.util.Log;

import java.io.File;

public final class DebugLog {
	/**
	 * Assigned on the first isLoggingEnabled call and never reset, so it also marks that the check
	 * already ran. A flag file created or deleted later goes unnoticed for as long as the class
	 * stays loaded.
	 */
	static File logFile;

	static boolean logFileFound = false;
	
	public static boolean isLoggingEnabled(){
		// Any failure reports logging as off. If the failure comes while resolving the path,
		// logFile stays null and the next call retries; a failure in exists() leaves false cached.
		try {
			if (logFile == null) {
				logFile = new File(PathUtil.getLogFlagPath());
				logFileFound = logFile.exists();
			}
			return logFileFound;
		} catch (Throwable e) {

		}
		return false;
	}
	
	public static boolean hasDebugFlagFile(){
		boolean rtn=false;
		try {
			// Unlike isLoggingEnabled, this touches the file system on every call, and any
			// exception yields false.
			File f=new File(PathUtil.getDebugFlagPath());
			rtn=f.exists();
		} catch (Exception e) {
			
		}
		return rtn;
	}

	public static void logInfo(String tag, CharSequence msg){
		if(isLoggingEnabled()) {
			if (msg != null) {
				Log.i(tag, msg.toString());
			}
		}
	}
	
	private static void logInfo(String tag, Character msg) {
		if(isLoggingEnabled()) {
			if (msg != null) {
				Log.i(tag, msg.toString());
			}
		}
	}
	
	/**
	 * Primitive overloads need no null check; concatenating with "" turns true into "true" and 42
	 * into "42".
	 */
	private static void logInfo(String tag, boolean msg) {
		if(isLoggingEnabled())
			Log.i(tag, "" + msg);
	}

	private static void logInfo(String tag, char msg) {
		if(isLoggingEnabled())
			Log.i(tag, "" + msg);
	}

	private static void logInfo(String tag, byte[] msg) {
		if(isLoggingEnabled()) {
			// The bytes are decoded with the platform default charset.
			if(msg != null)
				Log.i(tag, new String(msg));
		}
	}
	
	private static void logInfo(String tag, int msg) {
		if(isLoggingEnabled()) {
			Log.i(tag, "" + msg);
		}
	}
	private static void logDebug(String tag, CharSequence msg) {
		if(isLoggingEnabled()) {
			if (msg != null) {
				Log.d(tag, msg.toString());
			}
		}
	}
	private static void logDebug(String tag, Character msg) {
		if(isLoggingEnabled()) {
			if (msg != null) {
				Log.d(tag, msg.toString());
			}
		}
	}
	private static void logDebug(String tag, boolean msg) {
		if(isLoggingEnabled())
			Log.d(tag, "" + msg);
	}

	private static void logDebug(String tag, char msg) {
		if(isLoggingEnabled())
			Log.d(tag, "" + msg);
	}

	private static void logDebug(String tag, byte[] msg) {
		if(isLoggingEnabled()) {
			if(msg != null)
				Log.d(tag, new String(msg));
		}
	}
	
	private static void logDebug(String tag, int msg) {
		if(isLoggingEnabled()) {
			Log.d(tag, "" + msg);
		}
	}
	private static void logWarn(String tag, CharSequence msg) {
		if(isLoggingEnabled()) {
			if (msg != null) {
				Log.w(tag, msg.toString());
			}
		}
	}
	private static void logWarn(String tag, Character msg) {
		if(isLoggingEnabled()) {
			if (msg != null) {
				Log.w(tag, msg.toString());
			}
		}
	}
	private static void logWarn(String tag, boolean msg) {
		if(isLoggingEnabled())
			Log.w(tag, "" + msg);
	}

	private static void logWarn(String tag, char msg) {
		if(isLoggingEnabled())
			Log.w(tag, "" + msg);
	}

	private static void logWarn(String tag, byte[] msg) {
		if(isLoggingEnabled()) {
			if(msg != null)
				Log.w(tag, new String(msg));
		}
	}
	
	private static void logWarn(String tag, int msg) {
		if(isLoggingEnabled()) {
			Log.w(tag, "" + msg);
		}
	}
	
	private static void logError(String tag, Character msg) {
		if(isLoggingEnabled()) {
			if (msg != null) {
				Log.e(tag, msg.toString());
			}
		}
	}
	public static void logError(String tag, CharSequence msg) {
		if(isLoggingEnabled()) {
			if (msg != null) {
				Log.e(tag, msg.toString());
			}
		}
	}
	private static void logError(String tag, boolean msg) {
		if(isLoggingEnabled())
			Log.e(tag, "" + msg);
	}

	private static void logError(String tag, char msg) {
		if(isLoggingEnabled())
			Log.e(tag, "" + msg);
	}

	private static void logError(String tag, byte[] msg) {
		if(isLoggingEnabled()) {
			if(msg != null)
				Log.e(tag, new String(msg));
		}
	}

	
	public static void logError(String tag, int msg) {
		if(isLoggingEnabled())
			Log.e(tag, "" + msg);
	}
	
	/**
	 * A null msg suppresses the whole entry, including the throwable's stack trace.
	 */
	public static void logError(String tag, String msg, Throwable tr) {
		if(isLoggingEnabled()) {
			if (msg != null) {
				Log.e(tag, msg, tr);
			}
		}
	}
}
