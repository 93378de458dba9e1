package com.xiaomi.gamecenter.awpay.util;

import android.content.Context;

/** The user's Xiaomi account id, sent as the order's userMark; none is known outside the Xiaomi game center. */
public class ExtraInfoUtil {

	public static String getXiaomiId(Context context) {
		return "";
	}

	public static String getExtraInfo(Context context) {
		return getXiaomiId(context);
	}
}
