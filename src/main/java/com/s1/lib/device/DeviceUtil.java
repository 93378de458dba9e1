package com.s1.lib.device;

import android.content.Context;

/**
 * Network check of the activity scripts; it is {@link com.s1.lib.util.DeviceUtil#isNetworkAvailable}.
 */
public final class DeviceUtil {

	private DeviceUtil() {
	}

	public static boolean isNetworkReachable(Context context) {
		return com.s1.lib.util.DeviceUtil.isNetworkAvailable(context);
	}
}
