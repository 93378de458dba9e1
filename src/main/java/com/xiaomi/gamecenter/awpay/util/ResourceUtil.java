package com.xiaomi.gamecenter.awpay.util;

import android.content.Context;

/** Resource ids by name in the host app's package (0 when absent). */
public class ResourceUtil {

	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
