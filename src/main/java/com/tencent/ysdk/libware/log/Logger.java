package com.tencent.ysdk.libware.log;

import android.util.Log;

public class Logger
{
	private static final String TAG = "YSDK";

	public static void debug(String msg)
	{
		Log.d(TAG, String.valueOf(msg));
	}

	public static void debug(String tag, String msg)
	{
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String msg)
	{
		Log.i(TAG, String.valueOf(msg));
	}

	public static void info(String tag, String msg)
	{
		Log.i(tag, String.valueOf(msg));
	}

	public static void error(String msg)
	{
		Log.e(TAG, String.valueOf(msg));
	}

	public static void error(String tag, String msg)
	{
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String tag, Throwable e)
	{
		Log.e(tag, String.valueOf(e), e);
	}
}
