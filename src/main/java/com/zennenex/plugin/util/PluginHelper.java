package com.zennenex.plugin.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class PluginHelper {

	/**
	 * @return the last path segment of a url or path, or null
	 */
	public static String getFileName(String url) {
		if (url == null) {
			return null;
		}
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * @return the file name without its extension, or null
	 */
	public static String getFileNameWithoutExtension(String url) {
		String name = getFileName(url);
		if (name == null || name.lastIndexOf('.') < 0) {
			return name;
		}
		return name.substring(0, name.lastIndexOf('.'));
	}

	public static boolean isWifiConnected(Context ctx) {
		if (!hasPermission(ctx, "android.permission.ACCESS_NETWORK_STATE")) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean hasPermission(Context ctx, String permission) {
		return ctx.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
