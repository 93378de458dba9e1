package com.xiaomi.gamecenter.awpay.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Map;
import java.util.TreeMap;

/** Payment lists, the sign string of the order calls, and WeChat's presence and API level. */
public class ParamSignUtil {

	private static final String WECHAT = "com.tencent.mm";

	/** Nothing to prepare: the lists and sign strings need no state. */
	public static void init(Context context) {
	}

	/** The payments asked for: WeChat H5 and contract, or Alipay and contract. */
	public static String getPaymentList(Context context, boolean wx) {
		return wx ? "WXMWEB,WXCONTRACTWAP" : "ALIPAY,ALICONTRACT";
	}

	public static String buildPaymentList(Context context, boolean wx) {
		return getPaymentList(context, wx);
	}

	/** key=value pairs sorted by key, joined by '&'. */
	public static String buildSignString(Map<String, ?> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, ?> e : new TreeMap<String, Object>(params).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	/** WeChat pay can be used: WeChat is installed. */
	public static boolean isAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo(WECHAT, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** WeChat's open API level (its meta-data com.tencent.mm.BuildInfo.OPEN_SDK_VERSION), 0 when absent. */
	public static int getVersionCode(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(WECHAT, PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			return meta == null ? 0 : meta.getInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0);
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
