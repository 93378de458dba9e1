package com.s1.lib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.s1.lib.internal.RemoteConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Device, network, package and identity helpers.
 */
public final class DeviceUtil {

	/** getSimType results */
	private static final int SIM_UNKNOWN = 0;
	private static final int SIM_CHINA_MOBILE = 1;
	private static final int SIM_CHINA_UNICOM = 2;
	private static final int SIM_CHINA_TELECOM = 3;

	/** ANDROID_ID that many devices of one make share, so it does not tell devices apart */
	static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

	private DeviceUtil() {
	}

	public static int dipToPx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** @return the MD5 (lower-case hex) of this application's signing certificate, or null */
	public static String getAppSignature(Context context) {
		return getSignatureMd5(context, context.getPackageName());
	}

	/** @return the MD5 (lower-case hex) of the package's signing certificate, or null when not installed */
	public static String getSignatureMd5(Context context, String packageName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			if (signatures == null || signatures.length == 0) {
				return null;
			}
			return md5Hex(signatures[0].toByteArray());
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The key a broadcast of this app's channel is signed with: MD5 of package name and channel id. */
	public static String getChannelKey(Context context) {
		RemoteConfig config = RemoteConfig.getInstance();
		String channelId = config == null ? null : config.getChannelId();
		return md5Hex((context.getPackageName() + ":" + (channelId == null ? "" : channelId))
				.getBytes(StandardCharsets.UTF_8));
	}

	/** The device identifier (udid): the IMEI, else ANDROID_ID, else the generated {@link DeviceIdUtil#getNudid}. */
	public static String getDeviceId(Context context) {
		String id = getImei(context);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id) && !BROKEN_ANDROID_ID.equals(id)) {
			return id;
		}
		return DeviceIdUtil.getNudid(context);
	}

	public static String getUdid(Context context) {
		return getDeviceId(context);
	}

	/** @return the IMEI, or "" when the system does not give it */
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** @return "wifi", "2g", "3g", "4g", "5g" or "unknown" (also when there is no connection) */
	public static String getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return "unknown";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return "unknown";
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		case TelephonyManager.NETWORK_TYPE_GSM:
			return "2g";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
			return "3g";
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_IWLAN:
			return "4g";
		case TelephonyManager.NETWORK_TYPE_NR:
			return "5g";
		default:
			return "unknown";
		}
	}

	/** @return the SIM's operator: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 unknown or no SIM */
	public static int getSimType(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm == null ? null : tm.getSimOperator();
		if (TextUtils.isEmpty(op)) {
			return SIM_UNKNOWN;
		}
		if (op.equals("46000") || op.equals("46002") || op.equals("46004") || op.equals("46007")
				|| op.equals("46008")) {
			return SIM_CHINA_MOBILE;
		}
		if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
			return SIM_CHINA_UNICOM;
		}
		if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return SIM_CHINA_TELECOM;
		}
		return SIM_UNKNOWN;
	}

	public static int getSimCardType(Context context) {
		return getSimType(context);
	}

	/** @return this application's versionName, or "" */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Opens the system installer for the APK file. */
	public static void installApk(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	static String md5Hex(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0x0f, 16)).append(Character.forDigit(b & 0x0f, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
