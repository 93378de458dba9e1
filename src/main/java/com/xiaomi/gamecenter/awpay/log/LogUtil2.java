package com.xiaomi.gamecenter.awpay.log;

import android.util.Log;

/** Logs of the Xiaomi pay fragments: the parts joined by spaces, tag "AwPay". */
public class LogUtil2 {

	private static final String TAG = "AwPay";

	public static void log(String... msg) {
		Log.i(TAG, join(msg));
	}

	public static void d(String... msg) {
		Log.d(TAG, join(msg));
	}

	public static void e(String... msg) {
		Log.e(TAG, join(msg));
	}

	private static String join(String... msg) {
		StringBuilder sb = new StringBuilder();
		for (String s : msg) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(s);
		}
		return sb.toString();
	}
}
