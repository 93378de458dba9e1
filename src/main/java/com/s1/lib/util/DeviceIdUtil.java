package com.s1.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Device identifiers sent to the server: the udid and the "new udid" (nudid), a UUID made once per
 * installation (from ANDROID_ID when the device has a usable one) and kept in the SDK's store.
 */
public final class DeviceIdUtil {

	private static final String KEY_NUDID = "skynet_nudid";

	private DeviceIdUtil() {
	}

	public static String getDeviceId(Context context) {
		return DeviceUtil.getDeviceId(context);
	}

	public static synchronized String getNudid(Context context) {
		SharedPreferences prefs = PreferenceStore.prefs(context);
		String nudid = prefs.getString(KEY_NUDID, null);
		if (TextUtils.isEmpty(nudid)) {
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (!TextUtils.isEmpty(androidId) && !DeviceUtil.BROKEN_ANDROID_ID.equals(androidId)) {
				nudid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
			} else {
				nudid = UUID.randomUUID().toString();
			}
			prefs.edit().putString(KEY_NUDID, nudid).commit();
		}
		return nudid;
	}
}
