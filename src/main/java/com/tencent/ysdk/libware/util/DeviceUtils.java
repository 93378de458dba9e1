package com.tencent.ysdk.libware.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtils
{
	/** The device id, "" when there is none or it may not be read. */
	public static String getImei(Context context)
	{
		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		}
		catch (Exception e)
		{
			return "";
		}
	}
}
