package com.tencent.ysdk.libware.util;

import android.text.format.Formatter;

import com.tencent.ysdk.framework.SdkContext;

public class MemoryFormatter
{
	public static String formatSize(long size)
	{
		return Formatter.formatFileSize(SdkContext.getInstance().getContext(), size);
	}
}
