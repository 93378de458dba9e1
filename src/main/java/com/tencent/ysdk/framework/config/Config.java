package com.tencent.ysdk.framework.config;

import android.content.Context;

import com.tencent.ysdk.framework.SdkContext;
import com.tencent.ysdk.libware.log.Logger;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The SDK settings: assets/ysdkconf.ini (key=value), read once; set() overrides a value.
 */
public class Config
{
	public static final String FILE = "ysdkconf.ini";

	private static Properties values;
	private static final Properties overrides = new Properties();

	private static synchronized Properties load()
	{
		Context context = SdkContext.getInstance().getContext();
		if (values == null && context != null)
		{
			values = new Properties();
			try (InputStream in = context.getAssets().open(FILE))
			{
				values.load(new InputStreamReader(in, "UTF-8"));
			}
			catch (Exception e)
			{
				Logger.error("YSDK_CONFIG", "no " + FILE + ": " + e);
			}
		}
		return values == null ? new Properties() : values;
	}

	public static synchronized String readConfig(String key, String defValue)
	{
		String value = overrides.containsKey(key) ? overrides.getProperty(key) : load().getProperty(key);
		return value == null ? defValue : value.trim();
	}

	public static int readConfig(String key, int defValue)
	{
		try
		{
			return Integer.parseInt(readConfig(key, String.valueOf(defValue)));
		}
		catch (NumberFormatException e)
		{
			return defValue;
		}
	}

	/** Overrides a setting (e.g. YSDK_URL) for this run. */
	public static synchronized void set(String key, String value)
	{
		overrides.setProperty(key, value);
	}
}
