package com.tencent.ysdk.module.stat;

import android.content.Context;
import android.provider.Settings;

import com.tencent.ysdk.framework.SdkContext;

public class StatApi
{
	/** The device's id for statistics (ANDROID_ID), "" when there is none. */
	public static String getQImei()
	{
		Context context = SdkContext.getInstance().getContext();
		if (context == null)
		{
			return "";
		}
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
