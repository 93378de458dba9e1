package com.s1.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen and network helpers of the activity pages; the network check is {@link com.s1.lib.util.DeviceUtil}'s.
 */
public final class DeviceUtil {

	private DeviceUtil() {
	}

	/** @return the activity's display size in pixels: {width, height} */
	public static int[] getScreenInfo(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	public static boolean isNetworkAvailable(Context context) {
		return com.s1.lib.util.DeviceUtil.isNetworkAvailable(context);
	}
}
