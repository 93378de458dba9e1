/*
 * Provides static helpers that read device, network, SIM, screen, package and hardware facts from
 * an Android Context, and that launch system activities through intents. Most network helpers
 * follow the same path: test a permission with checkPermission, then read the active NetworkInfo
 * from ConnectivityManager. checkNetworkType sorts mobile links using the preferred-APN user, the
 * APN extra info and isFastMobileNetwork, and getDetailNetwork turns that numeric code into a
 * label. Telephony values are read by reflection through invokeTelephonyManagerMethod. sDensity
 * caches a scaled display density after the first getDensity call.
 */
package com.calbedex.v2.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static, so callers use the class without creating an instance.
 */
public class ContextUtil {
	/**
	 * checkNetworkType queries this content URI for the preferred APN. It is public and not final,
	 * so any caller can replace it before that query runs.
	 */
	public static Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");
	/**
	 * Codes returned by checkNetworkType. Each carrier pair has a plain code and a _2G code, and
	 * the choice between them is whether isFastMobileNetwork returned true. TYPE_WIFI (4) is
	 * declared further down, after the startPackage codes.
	 */
	public static final int TYPE_NET_WORK_DISABLED = 0;
	public static final int TYPE_CT_WAP = 5;
	public static final int TYPE_CT_NET = 6;
	public static final int TYPE_CT_WAP_2G = 7;
	public static final int TYPE_CT_NET_2G = 8;
	public static final int TYPE_CM_WAP = 9;
	public static final int TYPE_CM_NET = 10;
	public static final int TYPE_CM_WAP_2G = 11;
	public static final int TYPE_CM_NET_2G = 12;
	public static final int TYPE_CU_WAP = 13;
	public static final int TYPE_CU_NET = 14;
	public static final int TYPE_CU_WAP_2G = 15;
	public static final int TYPE_CU_NET_2G = 16;
	public static final int TYPE_OTHER = 17;
	/**
	 * Result codes of startPackage. They share numbers with the network codes above, so a value
	 * means nothing without knowing which method returned it.
	 */
	public static final int CODE_PKG_NOT_FOUND = 1;
	public static final int CODE_MAIN_ACT_NOT_FOUND = 2;
	public static final int CODE_SUCCESS = 3;
	public static final int TYPE_WIFI = 4;
	/**
	 * A negative value means not computed yet. getDensity stores density / 1.5 here on its first
	 * call and reuses it afterwards.
	 */
	private static float sDensity = -1;
	/**
	 * Lowercase tokens that checkNetworkType compares with the APN extra info. getNetworkType and
	 * getSimpleNetwork also return WIFI, UNKNOWN and MOBILE.
	 */
	public static final String CTWAP = "ctwap";
	public static final String CTNET = "ctnet";
	public static final String WIFI = "wifi";
	public static final String UNKNOWN = "unknown";
	public static final String CMNET = "cmnet";
	public static final String CMWAP = "cmwap";
	public static final String UNINET = "uninet";
	public static final String UNIWAP = "uniwap";
	public static final String NET_3G = "3gnet";
	public static final String WAP_3G = "3gwap";
	public static final String MOBILE = "mobile";
	/**
	 * Codes returned by getSimCardType. getSimCardServerType passes the three known codes through
	 * unchanged and turns SIM_TYPE_UNKNOWN into 4.
	 */
	public static final int SIM_TYPE_UNKNOWN = -1;
	public static final int SIM_TYPE_CMCC = 1;
	public static final int SIM_TYPE_UNICOM = 2;
	public static final int SIM_TYPE_TELECOM = 3;
	/**
	 * Codes returned by getSimCardTypeDesc. They do not use the same numbering as the int codes:
	 * UNICOM is "01" here but 2 above, and CMCC is "02" here but 1 above.
	 */
	public static final String SIM_TYPE_UNICOM_DESC = "01";
	public static final String SIM_TYPE_CMCC_DESC = "02";
	public static final String SIM_TYPE_TELECOM_DESC = "03";
	public static final String SIM_TYPE_UNKNOWN_DESC = "00";

	@SuppressLint("DefaultLocale")
	public static int checkNetworkType(Context context) {
		int mNetWorkType = TYPE_OTHER;
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			// A null NetworkInfo, or one that is not available, falls through to
			// TYPE_NET_WORK_DISABLED.
			if (networkInfo != null && networkInfo.isAvailable()) {
				int type = networkInfo.getType();
				if (type == ConnectivityManager.TYPE_WIFI) {
					mNetWorkType = TYPE_WIFI;
				} else if (type == ConnectivityManager.TYPE_MOBILE) {
					// The network speed is read once, up front, because every mobile branch below
					// uses it to choose between its plain code and its _2G code.
					boolean isFastNet = isFastMobileNetwork(context);
					Cursor c = context.getContentResolver().query(
							PREFERRED_APN_URI, null, null, null, null);
					if (c != null) {
						c.moveToFirst();
						String user = c.getString(c.getColumnIndex("user"));
						if (!TextUtils.isEmpty(user)) {
							// This is a prefix match that returns at once. For example, a user
							// value beginning "ctnet" gives 6 on a fast network and 8 on a slow
							// one.
							if (user.startsWith("ctwap")) {
								return isFastNet ? TYPE_CT_WAP
										: TYPE_CT_WAP_2G;
							} else if (user.startsWith("ctnet")) {
								return isFastNet ? TYPE_CT_NET
										: TYPE_CT_NET_2G;
							}
						}
						c.close();
					}
					// Here the match is exact, after lowercasing. For example, "CMNET" becomes
					// "cmnet", which gives TYPE_CM_NET (10) or TYPE_CM_NET_2G (12). "3gnet" and
					// "uninet" share the CU_NET codes, and "3gwap" and "uniwap" share the CU_WAP
					// codes.
					String netMode = networkInfo.getExtraInfo();
					Log.i("", "==================netmode:" + netMode);
					if (netMode != null) {
						netMode = netMode.toLowerCase();
						if (netMode.equals(CMWAP)) {
							mNetWorkType = isFastNet ? TYPE_CM_WAP
									: TYPE_CM_WAP_2G;
						} else if (netMode.equals(CMNET)) {
							mNetWorkType = isFastNet ? TYPE_CM_NET
									: TYPE_CM_NET_2G;
						} else if (netMode.equals(NET_3G)
								|| netMode.equals(UNINET)) {
							mNetWorkType = isFastNet ? TYPE_CU_NET
									: TYPE_CU_NET_2G;
						} else if (netMode.equals(WAP_3G)
								|| netMode.equals(UNIWAP)) {
							mNetWorkType = isFastNet ? TYPE_CU_WAP
									: TYPE_CU_WAP_2G;
						}
					}
				}
			} else {
				mNetWorkType = TYPE_NET_WORK_DISABLED;
			}
		} catch (Exception e) {
			e.printStackTrace();
			mNetWorkType = TYPE_OTHER;
		}
		return mNetWorkType;
	}

	/**
	 * 获取网络接入类型
	 */
	public static String getNetworkType(Context context) {
		String result = UNKNOWN;

		if (checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == false) {
			return result;
		}

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {

		} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

			// The mobile NetworkInfo is read again here by its type. Its extra info is the value
			// that gets returned.
			networkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			result = networkInfo.getExtraInfo();
			if (TextUtils.isEmpty(result)) {
				result = UNKNOWN;
			} else {
				// more than max
				if (result.length() > 10) {
					// For example, a 14-character APN name keeps only its first 10 characters.
					result = result.substring(0, 10);
				}
			}
			return result;
		} else {
			result = WIFI;
		}

		return result;
	}

	/**
	 * First it searches for an activity in packageName that answers ACTION_MAIN with the custom
	 * category, and starts that class explicitly. If none is found, it falls back to the package's
	 * launcher intent. It returns CODE_SUCCESS when an activity was started,
	 * CODE_MAIN_ACT_NOT_FOUND when the package has no launch intent, and CODE_PKG_NOT_FOUND when
	 * starting the launch intent fails.
	 */
	public static final int startPackage(String packageName, Context context) {
		int resultCode = CODE_PKG_NOT_FOUND;
		PackageManager manager = context.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory("intent.category.HILEDOU");
		List<ResolveInfo> activities = manager.queryIntentActivities(
				mainIntent, 0);
		ResolveInfo resolveInfo = null;
		// resolveInfo is reset to null on every miss. After the loop it is therefore non-null only
		// if some entry belongs to packageName.
		for (int i = 0; i < activities.size(); i++) {
			resolveInfo = activities.get(i);
			if (resolveInfo.activityInfo.packageName.equals(packageName)) {
				break;
			} else {
				resolveInfo = null;
			}
		}
		if (resolveInfo != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start the component.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String className = resolveInfo.activityInfo.name;
			intent.setComponent(new ComponentName(packageName, className));
			context.startActivity(intent);
			resultCode = CODE_SUCCESS;
		} else {
			Intent localIntent = manager
					.getLaunchIntentForPackage(packageName);
			if (localIntent != null) {
				try {
					localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(localIntent);
					resultCode = CODE_SUCCESS;
				} catch (ActivityNotFoundException e) {
					resultCode = CODE_PKG_NOT_FOUND;
					Log.e("", "No entrance activity found in package "
							+ packageName);
				}
			} else {
				resultCode = CODE_MAIN_ACT_NOT_FOUND;
			}
		}
		return resultCode;
	}

	/**
	 * Returns only the language code of the default locale, such as "en", without the country.
	 */
	public static String getsysLang() {
		Locale locale = Locale.getDefault();
		return locale.getLanguage();
	}

	/**
	 * Chinese with country CN gives "zh_CN". Chinese with any other country, or with none, gives
	 * "zh_TW". English with any country gives "en_US". Every other language gives the default
	 * "zh_CN".
	 */
	public static String getLanguage() {
		String language = "zh_CN";
		Locale locale = Locale.getDefault();
		String country = locale.getCountry();
		String lang = locale.getLanguage();
		if (Locale.CHINESE.getLanguage().equals(lang)) {
			language = Locale.CHINA.getCountry().equals(country) ? "zh_CN"
					: "zh_TW";
		} else if (Locale.ENGLISH.getLanguage().equals(lang)) {
			language = "en_US";
		}
		return language;
	}

	/**
	 * 弹出相册的intent，实现本地图片截图功能
	 * 
	 * @param aty
	 *            上下文
	 * @param localPicCode
	 *            本地图片的请求码
	 */
	public static void chooseLocalPicture(Activity aty, int localPicCode) {
		// The extras ask the picker for a 1:1 crop at 320 by 320 pixels, returned in the result
		// data. The result arrives in onActivityResult under localPicCode.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		// Any exception is swallowed, for example when no activity handles the intent. In that
		// case the caller never receives a result.
		try {
			aty.startActivityForResult(intent, localPicCode);
		} catch (Exception e) {

		}
	}

	/**
	 * Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example, 3
	 * dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
	 */
	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue
				* context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Builds a device UUID from ANDROID_ID, the device id and the SIM serial
	 * number
	 */
	public static String getUUID(Context ctx) {
		String deviceId = "";
		String simSerial = "";
		String ANDROID_ID = "";
		if (checkPermission(ctx, Manifest.permission.READ_PHONE_STATE) == true) {
			// String concatenation turns a null result into the text "null", so hashCode is never
			// called on null. The device id and SIM serial are read only when READ_PHONE_STATE is
			// granted.
			deviceId = "" + invokeTelephonyManagerMethod("getDeviceId", ctx);
			simSerial = ""
					+ invokeTelephonyManagerMethod("getSimSerialNumber", ctx);
		}
		ANDROID_ID = getAndroidId(ctx);

		int hashDevice = deviceId.hashCode();
		int hashSimSerial = simSerial.hashCode();
		int hashANDROIDID = ANDROID_ID.hashCode();
		// The ANDROID_ID hash fills the most significant long of the UUID. The device-id hash is
		// shifted into the upper 32 bits of the least significant long, and that long is OR-ed
		// with the SIM-serial hash. The same three inputs always give the same UUID string.
		long left2right = (((long) hashDevice) << 32);
		long uuid = left2right | hashSimSerial;
		return new UUID(hashANDROIDID, uuid).toString();
	}

	/**
	 * Returns true when every character is '0'. getIMEI and getIMSI use it to treat all-zero
	 * identifiers as missing, and they test for emptiness before calling it.
	 */
	private static boolean isZero(String str) {
		boolean ret = true;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) != '0') {
				ret = false;
				break;
			}
		}
		return ret;
	}

	/**
	 * Asks PackageManager whether this app's own package holds the permission. Each guarded reader
	 * in this class returns its fallback value when the answer is no.
	 */
	public static boolean checkPermission(Context context, String permission) {
		PackageManager pm = context.getPackageManager();
		return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Returns "unknown" in three cases: ACCESS_WIFI_STATE is not granted, the Wi-Fi connection
	 * info is null, or the reported address is empty.
	 */
	public static String getLocalMacAddress(Context context) {
		if (checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == false) {
			return UNKNOWN;
		}
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		if (info != null) {
			String address = info.getMacAddress();
			if (!TextUtils.isEmpty(address)) {
				return address;
			}
		}
		return "unknown";
	}

	public static String getAndroidId(Context context) {
		// Concatenating with an empty string turns a null setting into the text "null". It never
		// returns null.
		String androidId = ""
				+ android.provider.Settings.Secure.getString(
						context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
		return androidId;
	}

	/**
	 * IMEI, or the MAC address when no IMEI is available
	 */
	public static String getDeviceId(Context context) {
		// The comparison with "unknown" catches every case in which getIMEI has no usable value.
		// The MAC fallback can itself return "unknown".
		String imei = getIMEI(context);
		String ret = imei.equals("unknown") ? getLocalMacAddress(context)
				: imei;
		return ret;
	}

	/**
	 * 得到手机的IMEI
	 */
	public static String getIMEI(Context context) {
		// The reflected getDeviceId result is cast to String. Reflection failures reach the caller
		// as a RuntimeException.
		String ret = null;
		if (checkPermission(context, Manifest.permission.READ_PHONE_STATE) == true) {
			Object object = invokeTelephonyManagerMethod("getDeviceId", context);
			ret = (String) object;
		}
		return TextUtils.isEmpty(ret) || isZero(ret) ? UNKNOWN : ret;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static int getOsApiVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Always returns "unknown", whatever the context.
	 */
	public static String getPhoneNum(Context _context) {
		String phoneNum = "unknown";
		return phoneNum;
	}

	/**
	 * 得到sim卡的IMSI 的值
	 */
	public static String getIMSI(Context context) {
		// Follows the same rules as getIMEI, applied to the subscriber id: a missing permission,
		// an empty value or an all-zero value gives "unknown".
		String ret = null;
		if (checkPermission(context, Manifest.permission.READ_PHONE_STATE) == true) {
			Object object = invokeTelephonyManagerMethod("getSubscriberId",
					context);
			ret = (String) object;
		}
		return TextUtils.isEmpty(ret) || isZero(ret) ? UNKNOWN : ret;
	}

	/**
	 * Unlike getIMEI, it does not replace an empty or all-zero serial. Only a null value becomes
	 * "unknown".
	 */
	public static String getSimSerialNumber(Context ctx) {
		String serialNumber = UNKNOWN;
		if (checkPermission(ctx, Manifest.permission.READ_PHONE_STATE) == true) {
			Object object = invokeTelephonyManagerMethod("getSimSerialNumber",
					ctx);
			serialNumber = (String) object;
		}
		return serialNumber == null ? "unknown" : serialNumber;
	}

	/**
	 * First non-loopback address of any network interface
	 */
	public static String getLocalIpAddress() {
		// Scans the interfaces in the order the platform lists them and returns the first
		// non-loopback address as text, so the result depends on that order. A SocketException, no
		// interfaces, or only loopback addresses give "unknown".
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface
					.getNetworkInterfaces();
			if (nis == null)
				return UNKNOWN;

			while (nis.hasMoreElements()) {
				NetworkInterface ni = nis.nextElement();
				Enumeration<InetAddress> incis = ni.getInetAddresses();
				if (incis == null)
					continue;
				while (incis.hasMoreElements()) {
					InetAddress ia = incis.nextElement();
					// maybe ipv6
					if (ia.isLoopbackAddress() == false) {
						return ia.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
		}

		return UNKNOWN;
	}

	/**
	 * Any active network type other than mobile, such as Ethernet, is reported as WIFI. A missing
	 * permission or no active network gives "unknown".
	 */
	public static String getSimpleNetwork(Context context) {
		String ret = UNKNOWN;
		if (checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == false) {
			return ret;
		}

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		if (networkInfo == null) {
			return ret;
		}

		int networkType = networkInfo.getType();
		if (networkType == ConnectivityManager.TYPE_MOBILE) {
			return MOBILE;
		}

		return WIFI;
	}

	/**
	 * For mobile connections, the network class reported by the telephony
	 * service
	 */
	public static String getNetworkDetail(Context context) {
		String network = getSimpleNetwork(context);
		if (network.equals(MOBILE)) {
			int networkType = (Integer) invokeTelephonyManagerMethod(
					"getNetworkType", context);
			int networkClass = (Integer) invokeTelephoneManagerMethod(
					"getNetworkClass", new Class[] { int.class },
					new Object[] { networkType }, context);
			if (networkClass == 0) {
				network = UNKNOWN;
			} else {
				network = "" + networkClass;
			}
		}
		return network;
	}

	/**
	 * 获取网络详细信息
	 * 
	 * @param context
	 *            上下文
	 * @return 网络类型描述
	 */
	public static String getDetailNetwork(Context context) {

		// Every code that checkNetworkType can produce (0 and 4 to 17) has a case below, so
		// netState is set on every path.
		String netState = null;
		int netType = checkNetworkType(context);
		switch (netType) {
		case TYPE_WIFI:
			Log.i("NetType", "================wifi");
			netState = WIFI;
			break;
		case TYPE_CU_NET:
			Log.i("NetType", "================cunet");
			netState = "cunet";
			break;
		case TYPE_CU_NET_2G:
			Log.i("NetType", "================cunet_2g");
			netState = "cunet_2g";
			break;
		case TYPE_CU_WAP:
			Log.i("NetType", "================cuwap");
			netState = "cuwap";
			break;
		case TYPE_CU_WAP_2G:
			Log.i("NetType", "================cuwap_2g");
			netState = "cuwap_2g";
			break;
		case TYPE_CT_NET:
			Log.i("NetType", "================ctnet");
			netState = CTNET;
			break;
		case TYPE_CT_NET_2G:
			Log.i("NetType", "================ctnet_2g");
			netState = "ctnet_2g";
			break;
		case TYPE_CT_WAP:
			Log.i("NetType", "================ctwap");
			netState = "ctwap";
			break;
		case TYPE_CT_WAP_2G:
			Log.i("NetType", "================ctwap_2g");
			netState = "ctwap_2g";
			break;
		case TYPE_CM_NET:
			Log.i("NetType", "================cmnet");
			netState = "cmnet";
			break;
		case TYPE_CM_NET_2G:
			Log.i("NetType", "================cmnet_2g");
			netState = "cmnet_2g";
			break;
		case TYPE_CM_WAP:
			Log.i("NetType", "================cmwap");
			netState = "cmwap";
			break;
		case TYPE_CM_WAP_2G:
			Log.i("NetType", "================cmwap_2g");
			netState = "cmwap_2g";
			break;
		case TYPE_NET_WORK_DISABLED:
			Log.i("NetType", "================no network");
			netState = "no network";
			break;
		case TYPE_OTHER:
			Log.i("NetType", "================other");
			netState = "other";
			break;
		}
		return netState;
	}

	/**
	 * Returns true only for the listed 3G-or-faster types. NETWORK_TYPE_UNKNOWN and any type not
	 * listed, including newer ones, return false, so checkNetworkType gives them the _2G codes.
	 */
	private static boolean isFastMobileNetwork(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return false; // ~ 50-100 kbps
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return false; // ~ 14-64 kbps
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return false; // ~ 50-100 kbps
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return true; // ~ 400-1000 kbps
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return true; // ~ 600-1400 kbps
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return false; // ~ 100 kbps
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return true; // ~ 2-14 Mbps
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return true; // ~ 700-1700 kbps
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return true; // ~ 1-23 Mbps
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return true; // ~ 400-7000 kbps
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return true; // ~ 1-2 Mbps
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return true; // ~ 5 Mbps
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return true; // ~ 10-20 Mbps
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return false; // ~25 kbps
		case TelephonyManager.NETWORK_TYPE_LTE:
			return true; // ~ 10+ Mbps
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
		default:
			return false;
		}
	}

	/**
	 * Only delegates to isServerReachable; no server is contacted.
	 */
	public static boolean isNetworkConnected(Context context) {
		return isServerReachable(context);
	}

	/**
	 * Reports whether the active network is connected. Without ACCESS_NETWORK_STATE it cannot
	 * check, so it returns true.
	 */
	public static boolean isServerReachable(Context context) {
		if (checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == true) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();

			if (info != null && info.isConnected()) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * The first caller's display density, divided by 1.5, is cached and kept even if the
	 * configuration changes later. For example, a density of 3.0 stores 2.0.
	 */
	public static float getDensity(Context context) {
		if (sDensity < 0) {
			float density = context.getResources().getDisplayMetrics().density;
			sDensity = density / (float) 1.5;
		}
		return sDensity;
	}

	/**
	 * Multiplying by 240 undoes the division by 1.5, so this returns density × 160. For example,
	 * density 2.0 gives 1.333 × 240 = 320.
	 */
	public static int getDensityInt(Context ctx) {
		return (int) (getDensity(ctx) * 240);
	}

	/**
	 * Fetches the TelephonyManager through a reflected getSystemService call, then invokes the
	 * named public method with no arguments. Any failure, such as a SecurityException or a missing
	 * method, is rethrown as a RuntimeException carrying only the message. The public callers
	 * check READ_PHONE_STATE first, except getNetworkDetail.
	 */
	private static Object invokeTelephonyManagerMethod(String methodName,
			Context context) {
		Object object = null;
		try {
			Method serviceMethod = Context.class.getMethod("getSystemService",
					String.class);
			object = serviceMethod.invoke(context,
					Context.TELEPHONY_SERVICE);
			Method method = object.getClass().getMethod(methodName);
			object = method.invoke(object);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
		return object;
	}

	/**
	 * Works like invokeTelephonyManagerMethod, but it looks up the method by its parameter types
	 * and passes args. getMethod finds public methods only.
	 */
	private static Object invokeTelephoneManagerMethod(String methodName,
			Class<?>[] clz, Object[] args, Context context) {
		Object object = null;
		try {
			Method serviceMethod = Context.class.getMethod("getSystemService",
					String.class);
			object = serviceMethod.invoke(context,
					Context.TELEPHONY_SERVICE);
			Method method = object.getClass().getMethod(methodName, clz);
			object = method.invoke(object, args);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
		return object;
	}

	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^(\\+86|86|0)?1[34578][0-9]{9}$");
		// Spaces are removed before matching. The pattern allows an optional prefix "+86", "86" or
		// "0", then requires 1, then one of 3, 4, 5, 7 or 8, then nine more digits. For example,
		// "138 0000 0000" becomes "13800000000" and matches, while a number starting "12" does
		// not.
		Matcher m = p.matcher(mobiles.replace(" ", ""));
		return m.matches();
	}

	/**
	 * Screen width and height in pixels
	 */
	@SuppressWarnings("deprecation")
	public static int[] getResolution(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics metric = new DisplayMetrics();
		display.getMetrics(metric);
		return new int[] { metric.widthPixels, metric.heightPixels };
	}

	public static String getResolutionAsString(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = windowManager.getDefaultDisplay();
		int width = d.getWidth();
		int height = d.getHeight();
		// The smaller side is always written first, so the text does not change with orientation.
		// For example, a 1920 by 1080 landscape display gives "1080X1920".
		if (width < height) {
			return new StringBuilder(String.valueOf(width)).append("X")
					.append(height).toString();
		} else {
			return new StringBuilder(String.valueOf(height)).append("X")
					.append(width).toString();
		}
	}

	public static int getOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	/**
	 * frame.top is 0 until the decor view has been laid out. In that case the height is read from
	 * the platform's status_bar_height dimension through reflection. If that lookup fails, the
	 * method returns 0.
	 */
	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		// fall back to the system dimension when the frame is not known yet
		if (statusBarHeight == 0) {
			try {
				Class<?> dimenClass = Class
						.forName("com.android.internal.R$dimen");
				Object dimen = dimenClass.newInstance();
				int resId = dimenClass.getField("status_bar_height").getInt(
						dimen);
				statusBarHeight = activity.getResources()
						.getDimensionPixelSize(resId);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

	/**
	 * Total memory in MB
	 */
	public static String getTotalMemory() {
		String str1 = "/proc/meminfo";
		String str2;
		String[] arrayOfString;
		long initial_memory = 0;
		try {
			FileReader localFileReader = new FileReader(str1);
			BufferedReader localBufferedReader = new BufferedReader(
					localFileReader, 8192);
			str2 = localBufferedReader.readLine();

			arrayOfString = str2.split("\\s+");
			initial_memory = Integer.valueOf(arrayOfString[1]).intValue() / 1024;

			localBufferedReader.close();

		} catch (IOException e) {
		}
		return String.valueOf(initial_memory);

	}

	/**
	 * Returns the kernel's maximum frequency for cpu0, in kHz as the cpufreq file reports it, or 0
	 * on any failure.
	 */
	public static long getCpuFre() {
		return readLong("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
	}

	private static RandomAccessFile getFile(String path) throws IOException {
		File file = new File(path);
		return new RandomAccessFile(file, "r");
	}

	/**
	 * Any exception gives 0, such as a missing file or text that is not a number. The file is
	 * closed in finally on both paths.
	 */
	private static long readLong(String path) {
		RandomAccessFile file = null;
		try {
			file = getFile(path);
			return Long.valueOf(file.readLine());
		} catch (Exception e) {
			return 0L;
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Returns the third whitespace-separated token of the second line of /proc/cpuinfo. For a line
	 * shaped "name : value", the tokens are name, colon and value, so index 2 is the value. The
	 * words gathered from the first line are not returned. An IOException gives an empty string.
	 */
	public static String getCpuInfo() {
		String str1 = "/proc/cpuinfo";
		String str2 = "";
		String[] cpuInfo = { "", "" };
		String[] arrayOfString;
		try {
			FileReader fr = new FileReader(str1);
			BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
			str2 = localBufferedReader.readLine();

			arrayOfString = str2.split("\\s+");
			for (int i = 2; i < arrayOfString.length; i++) {
				cpuInfo[0] = cpuInfo[0] + arrayOfString[i] + " ";
			}
			str2 = localBufferedReader.readLine();
			arrayOfString = str2.split("\\s+");
			cpuInfo[1] += arrayOfString[2];
			localBufferedReader.close();
		} catch (IOException e) {
		}
		return cpuInfo[1];
	}

	/**
	 * get app version
	 */
	public static String getAppVersion(Context context) {
		// Returns the versionName of this app's own package, or null when the lookup fails.
		String version = null;
		PackageManager manager = null;
		try {
			manager = context.getPackageManager();
			PackageInfo pkgInfo = manager.getPackageInfo(
					context.getPackageName(), 0);
			version = pkgInfo.versionName;
		} catch (NameNotFoundException e) {
			version = null;
		}
		return version;
	}

	/**
	 * seg is a regular expression that must match the whole package name, because String.matches
	 * is used. For example, "a\\.b\\..*" matches any package under a.b. Passing -1 as flags sets
	 * every flag bit. Any exception, including an invalid pattern, gives false.
	 */
	public static boolean fuzzyInstall(Context context, String seg) {
		try {
			PackageManager localPackageManager = context.getPackageManager();
			List<ApplicationInfo> localList = localPackageManager
					.getInstalledApplications(-1);
			for (int i = 0; i < localList.size(); i++) {
				String appName = ((ApplicationInfo) localList.get(i)).packageName;
				if (appName.matches(seg))
					return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 得到应用程序的名字
	 * 
	 */
	public static String getApplicationName(Context context) {
		String applicationName = null;
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			// Looks up this app's own ApplicationInfo and asks PackageManager for its display
			// label.
			packageManager = context.getApplicationContext()
					.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationName = null;
		}
		applicationName = (String) packageManager
				.getApplicationLabel(applicationInfo);
		return applicationName;
	}

	/**
	 * Only ORIENTATION_LANDSCAPE counts; portrait and undefined orientations both return false.
	 */
	public static boolean isLandScape(Context context) {
		int screenOrientation;
		boolean isLandScape;
		screenOrientation = context.getResources().getConfiguration().orientation;
		if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandScape = true;
		} else {
			isLandScape = false;
		}
		return isLandScape;
	}

	/**
	 * 判断sd卡是否可读
	 */
	public static boolean isSdcardReadable(Context mContext) {
		// The storage must be mounted. On API 19 and above, READ_EXTERNAL_STORAGE must also be
		// granted.
		boolean sdCardExist = Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState());
		if (Build.VERSION.SDK_INT >= 19
				&& checkPermission(mContext,
						Manifest.permission.READ_EXTERNAL_STORAGE) == false) {
			sdCardExist = false;
		}
		return sdCardExist;
	}

	/**
	 * 判断sd卡是否可写
	 */
	public static boolean isSdcardWritable(Context mContext) {
		// The storage must be mounted and WRITE_EXTERNAL_STORAGE granted, at every API level.
		boolean sdCardWritable = Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState());

		if (checkPermission(mContext,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == false) {
			sdCardWritable = false;
		}
		return sdCardWritable;
	}

	public static int getVersionCode(Context context, String packageName) {
		// -1 is the result when packageName is not installed.
		int version = -1;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					packageName, 0);
			version = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 安装Package
	 * 
	 * @param context
	 * @param file
	 */
	public static void installPackage(Context context, File file) {
		// Opens the package installer on a file Uri with the APK MIME type. If starting the
		// activity throws, the file is deleted, so callers must not rely on it still existing
		// afterwards.
		try {
			Uri p = Uri.fromFile(file);
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(p, "application/vnd.android.package-archive");
			context.startActivity(i);
		} catch (Exception ex) {
			ex.printStackTrace();
			if (file != null) {
				file.delete();
			}
		}
	}

	/**
	 * Appends each signing certificate of this app's own package, as the text from toCharsString,
	 * in array order. The concatenation is passed to Utils.md5. The result is null if the package
	 * lookup fails.
	 */
	public static String md5Sign(Context context) {
		String localmd5 = null;
		String packageName = context.getPackageName();
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			Signature[] signatures = pi.signatures;
			StringBuilder builder = new StringBuilder();
			for (Signature sig : signatures) {
				builder.append(sig.toCharsString());
			}
			localmd5 = Utils.md5(builder.toString());
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return localmd5;
	}

	/**
	 * Same as the overload above, but for any installed package. It returns null when packageName
	 * is not installed.
	 */
	public static String md5Sign(Context context, String packageName) {
		String localmd5 = null;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			Signature[] signatures = pi.signatures;
			StringBuilder builder = new StringBuilder();
			for (Signature sig : signatures) {
				builder.append(sig.toCharsString());
			}
			localmd5 = Utils.md5(builder.toString());
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return localmd5;
	}

	/**
	 * Returns true when the platform can parse the archive at path into PackageInfo. Any parse
	 * error counts as unavailable.
	 */
	public static boolean verifyApkAvailability(Context context, String path) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageArchiveInfo(path,
					PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {

		}
		return info != null;
	}

	public static void startSendMsg(Activity context, String msg, String phones) {
		try {
			Intent intent;
			// With no recipients, the MIME type opens a blank SMS compose screen. Otherwise the
			// numbers go in the sms: URI. The text is put in "sms_body" in both cases.
			if (phones == null || "".equals(phones)) {
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setType("vnd.android-dir/mms-sms");
			} else {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"
						+ phones));
			}
			intent.putExtra("sms_body", msg);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The chooser uses title as its heading. The address and body are added only when they are
	 * non-null, while the subject is always put.
	 */
	public static void startSendEmail(Activity context, String msg, String addr,
			String subject, String title) {
		try {
			Intent it = new Intent(Intent.ACTION_SEND);
			it.setType("message/rfc822");
			if (addr != null)
				it.putExtra(Intent.EXTRA_EMAIL, new String[] { addr });
			it.putExtra(Intent.EXTRA_SUBJECT, subject);
			if (msg != null) {
				it.putExtra(Intent.EXTRA_TEXT, msg);
			}

			context.startActivity(Intent.createChooser(it, title));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in, so no call is placed and no
	 * CALL_PHONE permission is needed.
	 */
	public static void call(Context context, String phoneNum) {
		try {
			Uri uri = Uri.parse("tel:" + phoneNum);
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(it);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns this app's versionCode as text, or "0" when the lookup fails. The two-argument
	 * overload returns an int instead, with -1 as its fallback.
	 */
	public static String getVersionCode(Context context) {
		PackageManager manager;
		PackageInfo info;
		String versionCode = "0";
		try {
			manager = context.getPackageManager();
			info = manager.getPackageInfo(context.getPackageName(), 0);
			versionCode = String.valueOf(info.versionCode);
		} catch (NameNotFoundException e) {
			versionCode = "0";
		}
		return versionCode;
	}

	/**
	 * Returns "" when the lookup fails; otherwise it returns the manifest's versionName as it is.
	 */
	public static String getVersionName(Context context) {
		PackageManager manager;
		PackageInfo info;
		String versionName = "";
		try {
			manager = context.getPackageManager();
			info = manager.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (NameNotFoundException e) {
			versionName = "";
		}
		return versionName;
	}

	/**
	 * Returns true only if a package lookup for the name succeeds. A null or empty name returns
	 * false without a lookup.
	 */
	public static boolean isApplicationInstalled(Context context,
			String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			PackageManager manager = context.getPackageManager();
			try {
				manager.getPackageInfo(packageName, 0);
				return true;
			} catch (NameNotFoundException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Connection classes returned by isConnected. value() gives 0 to 5 in declaration order, and
	 * these numbers are unrelated to the TYPE_ constants.
	 */
	public static enum NetState {
		NET_NO(0), NET_2G(1), NET_3G(2), NET_4G(3), NET_UNKNOWN(4), NET_WIFI(5);
		private int value = 0;

		NetState(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}
	}

	// check network state
	public static NetState isConnected(Context context) {
		NetState netState = NetState.NET_NO;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null && info.isConnectedOrConnecting()) {
			switch (info.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				// mobile network
				switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_IDEN:
				case TelephonyManager.NETWORK_TYPE_EDGE:
					netState = NetState.NET_2G;
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_UMTS:
					netState = NetState.NET_3G;
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					netState = NetState.NET_4G;
					break;
				default:
					netState = NetState.NET_UNKNOWN;
					break;
				}
				break;
			case ConnectivityManager.TYPE_WIFI:
				netState = NetState.NET_WIFI;
				break;
			default:
				netState = NetState.NET_UNKNOWN;
				break;
			}
		}
		return netState;
	}

	public static double getPhysicalScreenSize(Context ctx) {
		// Divides the pixel diagonal by getDensityInt, which acts as dots per inch, to estimate
		// inches. For example, 1080 by 1920 at density 3.0 gives sqrt(4852800) ≈ 2203 pixels,
		// divided by 480, which is about 4.59.
		int[] resolution = ContextUtil.getResolution(ctx);
		return Math
				.sqrt(resolution[0] * resolution[0] + resolution[1]
						* resolution[1])
				/ ContextUtil.getDensityInt(ctx);
	}

	/**
	 * It needs READ_PHONE_STATE, a SIM in SIM_STATE_READY, and a non-empty subscriber id;
	 * otherwise it returns SIM_TYPE_UNKNOWN. It then uses contains, not a prefix test, on each
	 * listed code, and the first group that matches wins.
	 */
	public static int getSimCardType(Context context) {
		int simType = SIM_TYPE_UNKNOWN;
		if (checkPermission(context, Manifest.permission.READ_PHONE_STATE) == false) {
			return simType;
		}

		if (((Integer) invokeTelephonyManagerMethod("getSimState", context))
				.intValue() != TelephonyManager.SIM_STATE_READY) {
			return simType;
		}

		String imsi = (String) invokeTelephonyManagerMethod("getSubscriberId",
				context);
		if (TextUtils.isEmpty(imsi)) {
			return simType;
		}

		if (imsi.contains("46000") || imsi.contains("46002")
				|| imsi.contains("46007")) {
			simType = SIM_TYPE_CMCC;
		} else if (imsi.contains("46001") || imsi.contains("46006")) {
			simType = SIM_TYPE_UNICOM;
		} else if (imsi.contains("46003") || imsi.contains("46005")) {
			simType = SIM_TYPE_TELECOM;
		}

		return simType;
	}

	public static String getSimCardTypeDesc(Context context) {
		String simType = SIM_TYPE_UNKNOWN_DESC;
		if (checkPermission(context, Manifest.permission.READ_PHONE_STATE) == false) {
			return simType;
		}

		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
			return simType;
		}

		// getIMSI returns "unknown" rather than an empty string, so this check does not catch that
		// case. Instead, "unknown" contains none of the codes and leaves SIM_TYPE_UNKNOWN_DESC.
		String imsi = getIMSI(context);
		if (TextUtils.isEmpty(imsi)) {
			return simType;
		}

		if (imsi.contains("46000") || imsi.contains("46002")
				|| imsi.contains("46007")) {
			simType = SIM_TYPE_CMCC_DESC;
		} else if (imsi.contains("46001") || imsi.contains("46006")) {
			simType = SIM_TYPE_UNICOM_DESC;
		} else if (imsi.contains("46003") || imsi.contains("46005")) {
			simType = SIM_TYPE_TELECOM_DESC;
		}

		return simType;
	}

	/**
	 * The three known SIM codes pass through unchanged. SIM_TYPE_UNKNOWN becomes 4.
	 */
	public static int getSimCardServerType(Context context) {
		int serverType = 4;
		int simCardType = getSimCardType(context);

		if (simCardType == SIM_TYPE_CMCC) {
			serverType = SIM_TYPE_CMCC;
		} else if (simCardType == SIM_TYPE_UNICOM) {
			serverType = SIM_TYPE_UNICOM;
		} else if (simCardType == SIM_TYPE_TELECOM) {
			serverType = SIM_TYPE_TELECOM;
		}

		return serverType;
	}

	/**
	 * Compares year, month and day in the default time zone and locale calendar. For example,
	 * 23:59 and 00:01 on the next day return false.
	 */
	public static boolean areSameDay(long date1, long date2) {
		Calendar cd1 = Calendar.getInstance();
		cd1.setTimeInMillis(date1);
		Calendar cd2 = Calendar.getInstance();
		cd2.setTimeInMillis(date2);
		return cd1.get(Calendar.YEAR) == cd2.get(Calendar.YEAR)
				&& cd1.get(Calendar.MONTH) == cd2.get(Calendar.MONTH)
				&& cd1.get(Calendar.DAY_OF_MONTH) == cd2
						.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Returns this app's label, loaded through ApplicationInfo.loadLabel, or null when the lookup
	 * fails.
	 */
	public static String getLabel(Context ctx) {
		String apkName = null;
		try {
			PackageManager pm = ctx.getPackageManager();
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(), 0);
			apkName = ai.loadLabel(pm).toString();
		} catch (NameNotFoundException e) {
			apkName = null;
		}
		return apkName;
	}

	public static String getLabel(String packageName, Context ctx) {
		String apkName = null;
		try {
			PackageManager pm = ctx.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
			apkName = ai.loadLabel(pm).toString();
		} catch (NameNotFoundException e) {
			apkName = null;
		}
		return apkName;
	}

	/**
	 * Parses the archive with the platform's PackageParser through reflection to get its
	 * ApplicationInfo. It then builds a Resources object over an AssetManager pointed at the
	 * archive, so that labelRes resolves against the APK rather than this app. Any Throwable gives
	 * null.
	 */
	public static CharSequence loadUninstallAPKLabel(Context context,
			String archiveFilePath) {
		CharSequence result = null;
		try {
			Class<?> pack = Class.forName("android.content.pm.PackageParser");
			java.lang.reflect.Constructor<?> cons = pack
					.getConstructor(String.class);
			Object pkgParser = cons.newInstance(archiveFilePath);
			Log.d("ANDROID_LAB", "pkgParser:" + pkgParser.toString());
			DisplayMetrics localDisplayMetrics = new DisplayMetrics();
			localDisplayMetrics.setToDefaults();
			Method pkgParser_parsePackageMethod = pack
					.getDeclaredMethod(
							"parsePackage",
							new Class[] { File.class, String.class,
									DisplayMetrics.class, Integer.TYPE });
			Object pkgParserPkg = pkgParser_parsePackageMethod.invoke(
					pkgParser,
					new Object[] { new File(archiveFilePath),
							archiveFilePath, localDisplayMetrics, 0 });
			Field appInfoFld = pkgParserPkg.getClass().getDeclaredField(
					"applicationInfo");
			ApplicationInfo info = (ApplicationInfo) appInfoFld
					.get(pkgParserPkg);
			Log.d("ANDROID_LAB", "pkg:" + info.packageName + " uid=" + info.uid);
			Resources pRes = context.getResources();
			AssetManager assmgr = AssetManager.class.getDeclaredConstructor()
					.newInstance();
			Method method = AssetManager.class.getDeclaredMethod(
					"addAssetPath", new Class[] { String.class });
			method.invoke(assmgr, new Object[] { archiveFilePath });
			Resources res = new Resources(assmgr, pRes.getDisplayMetrics(),
					pRes.getConfiguration());
			CharSequence label = null;
			// A labelRes of 0 means no label resource, so loadLabel falls back to the info's own
			// label text.
			if (info.labelRes != 0) {
				label = res.getText(info.labelRes);
			} else {
				label = info.loadLabel(context.getPackageManager());
			}
			result = label;

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads the archive the same way as loadUninstallAPKLabel but resolves the icon resource
	 * instead. It returns null when the icon id is 0 or when any step throws.
	 */
	public static Drawable loadUninstallAPKIcon(Context context,
			String archiveFilePath) {
		Drawable result = null;
		try {
			Class<?> pack = Class.forName("android.content.pm.PackageParser");
			java.lang.reflect.Constructor<?> cons = pack
					.getConstructor(String.class);
			Object pkgParser = cons.newInstance(archiveFilePath);
			Log.d("ANDROID_LAB", "pkgParser:" + pkgParser.toString());
			DisplayMetrics localDisplayMetrics = new DisplayMetrics();
			localDisplayMetrics.setToDefaults();
			Method pkgParser_parsePackageMethod = pack
					.getDeclaredMethod(
							"parsePackage",
							new Class[] { File.class, String.class,
									DisplayMetrics.class, Integer.TYPE });
			Object pkgParserPkg = pkgParser_parsePackageMethod.invoke(
					pkgParser,
					new Object[] { new File(archiveFilePath),
							archiveFilePath, localDisplayMetrics, 0 });
			Field appInfoFld = pkgParserPkg.getClass().getDeclaredField(
					"applicationInfo");
			ApplicationInfo info = (ApplicationInfo) appInfoFld
					.get(pkgParserPkg);
			Log.d("ANDROID_LAB", "pkg:" + info.packageName + " uid=" + info.uid);
			Resources pRes = context.getResources();
			AssetManager assmgr = AssetManager.class.getDeclaredConstructor()
					.newInstance();
			Method method = AssetManager.class.getDeclaredMethod(
					"addAssetPath", new Class[] { String.class });
			method.invoke(assmgr, new Object[] { archiveFilePath });
			Resources res = new Resources(assmgr, pRes.getDisplayMetrics(),
					pRes.getConfiguration());
			Drawable label = null;
			if (info.icon != 0) {
				label = res.getDrawable(info.icon);
			}

			result = label;

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}
}
