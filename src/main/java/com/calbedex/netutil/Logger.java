/*
 * Wraps android.util.Log in info, debug, warn and error overloads for several message types; each
 * logging method checks TrackConfig.debug at call time and does nothing when it is false. Only the
 * CharSequence info, debug and error overloads, errorWithThrowable and noop are public, and
 * HttpReporter calls info, error and noop. The static initializer runs once, on first use of the
 * class, and reads the debug flag only at that moment.
 */
package com.calbedex.netutil;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.calbedex.track.common.TrackConfig;

/**
 * Debug log helpers that write to Logcat only while tracking debug mode is
 * enabled. In debug mode the track log file is created, or recreated when it
 * grows beyond 100 KB.
 */
public final class Logger
{
	private static ExecutorService executor;

	/**
	 * The path is TrackConfig.rootDir + "/v2/track.log", and a failed createNewFile, such as with
	 * a missing v2 directory, is ignored. The limit is 102400 bytes: a 150 KB file is deleted and
	 * recreated empty, while one of exactly 102400 bytes is kept.
	 */
	static
	{
		executor = Executors.newSingleThreadExecutor();
		if ( TrackConfig.debug )
		{
			File logFile = new File(TrackConfig.rootDir + "/v2/track.log");
			if ( !logFile.exists() )
			{
				try
				{
					logFile.createNewFile();
				}
				catch ( IOException e )
				{
				}
			}
			else if ( logFile.length() > (1024 * 100) )
			{
				logFile.delete();
				try
				{
					logFile.createNewFile();
				}
				catch ( IOException e )
				{
				}
			}
		}

	}

	private Logger()
	{
	} // disable

	/**
	 * The flag is read on every call, so switching debug at runtime takes effect at once; a null
	 * msg is skipped.
	 */
	public static void info(String tag, CharSequence msg)
	{

		if ( TrackConfig.debug && msg != null )
		{
			Log.i(tag, msg.toString());

		}

	}

	private static void info(String tag, Character msg)
	{
		if ( TrackConfig.debug && msg != null )
		{
			Log.i(tag, msg.toString());
		}
	}

	/**
	 * Primitive overloads need no null check; "" + msg turns true into "true" and 7 into "7".
	 */
	private static void info(String tag, boolean msg)
	{
		if ( TrackConfig.debug )
		{
			Log.i(tag, "" + msg);
		}
	}

	private static void info(String tag, char msg)
	{
		if ( TrackConfig.debug )
		{
			Log.i(tag, "" + msg);
		}
	}

	/**
	 * The bytes are decoded with the platform default charset.
	 */
	private static void info(String tag, byte[] msg)
	{
		if ( TrackConfig.debug && msg != null )
		{
			Log.i(tag, new String(msg));
		}
	}

	private static void info(String tag, int msg)
	{
		if ( TrackConfig.debug )
		{
			Log.i(tag, "" + msg);
		}
	}

	public static void debug(String tag, CharSequence msg)
	{

		if ( TrackConfig.debug && msg != null )
		{
			Log.d(tag, msg.toString());

		}

	}

	private static void debug(String tag, Character msg)
	{
		if ( TrackConfig.debug && msg != null )
		{
			Log.d(tag, msg.toString());
		}
	}

	private static void debug(String tag, boolean msg)
	{
		if ( TrackConfig.debug )
		{
			Log.d(tag, "" + msg);
		}
	}

	private static void debug(String tag, char msg)
	{
		if ( TrackConfig.debug )
		{
			Log.d(tag, "" + msg);
		}
	}

	private static void debug(String tag, byte[] msg)
	{
		if ( TrackConfig.debug && msg != null )
		{
			Log.d(tag, new String(msg));
		}
	}

	private static void debug(String tag, int msg)
	{
		if ( TrackConfig.debug )
		{
			Log.d(tag, "" + msg);
		}
	}


	private static void warn(String tag, CharSequence msg)
	{

		if ( TrackConfig.debug && msg != null )
		{
			Log.w(tag, msg.toString());

		}

	}

	private static void warn(String tag, Character msg)
	{
		if ( TrackConfig.debug && msg != null )
		{
			Log.w(tag, msg.toString());
		}
	}

	private static void warn(String tag, boolean msg)
	{
		if ( TrackConfig.debug )
		{
			Log.w(tag, "" + msg);
		}
	}

	private static void warn(String tag, char msg)
	{
		if ( TrackConfig.debug )
		{
			Log.w(tag, "" + msg);
		}
	}

	private static void warn(String tag, byte[] msg)
	{
		if ( TrackConfig.debug && msg != null )
		{
			Log.w(tag, new String(msg));
		}
	}

	private static void warn(String tag, int msg)
	{
		if ( TrackConfig.debug )
		{
			Log.w(tag, "" + msg);
		}
	}

	private static void error(String tag, Character msg)
	{
		if ( TrackConfig.debug && msg != null )
		{
			Log.e(tag, msg.toString());
		}
	}

	public static void error(String tag, CharSequence msg)
	{
		if ( TrackConfig.debug && msg != null )
		{
			Log.e(tag, msg.toString());

		}

	}

	private static void error(String tag, boolean msg)
	{

		if ( TrackConfig.debug )
		{
			Log.e(tag, "" + msg);
		}
	}

	private static void error(String tag, char msg)
	{

		if ( TrackConfig.debug )
		{
			Log.e(tag, "" + msg);
		}
	}

	private static void error(String tag, byte[] msg)
	{

		if ( TrackConfig.debug && msg != null )
		{
			Log.e(tag, new String(msg));
		}
	}

	private static void error(String tag, int msg)
	{

		if ( TrackConfig.debug )
		{
			Log.e(tag, "" + msg);
		}
	}

	/**
	 * A null msg suppresses the whole entry, even when tr is non-null.
	 */
	public static void errorWithThrowable(String tag, String msg, Throwable tr)
	{

		if ( TrackConfig.debug && msg != null )
		{
			Log.e(tag, msg, tr);
		}
	}

	/**
	 * Does nothing; HttpReporter calls it right after logging each GET URL.
	 */
	public static void noop()
	{
	}
}
