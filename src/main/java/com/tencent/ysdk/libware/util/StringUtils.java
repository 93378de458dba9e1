package com.tencent.ysdk.libware.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils
{
	public static boolean isEmpty(String s)
	{
		return s == null || s.length() == 0;
	}

	/** null becomes "", anything else is URL-encoded. */
	public static String toParamValue(String s)
	{
		return isEmpty(s) ? "" : urlEncode(s);
	}

	public static String urlEncode(String s)
	{
		if (s == null)
		{
			return "";
		}
		try
		{
			return URLEncoder.encode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return s;
		}
	}
}
