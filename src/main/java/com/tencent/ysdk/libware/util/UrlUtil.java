package com.tencent.ysdk.libware.util;

public class UrlUtil
{
	public static String encode(String s)
	{
		return StringUtils.urlEncode(s);
	}
}
