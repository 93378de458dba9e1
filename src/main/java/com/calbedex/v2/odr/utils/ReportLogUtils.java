package com.calbedex.v2.odr.utils;

import android.util.Log;

import com.calbedex.track.common.TrackConfig;

public final class ReportLogUtils {

	private ReportLogUtils() {
	}

	public static void i(String tag, String msg) {
		if (TrackConfig.debug && msg != null) {
			Log.i(tag, msg);
		}
	}
}
