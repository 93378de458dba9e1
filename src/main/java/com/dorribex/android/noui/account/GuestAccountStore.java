/*
 * Keeps guest login credentials per user name in a private SharedPreferences file. saveAccount
 * joins token and secret with a hyphen, encrypts that text with a StringCipher keyed from
 * RemoteConfig's secret key, and stores it under the user name; loadAccount decrypts it and splits
 * it back into a map. Both go through one lazily built instance.
 */
package com.dorribex.android.noui.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.s1.lib.util.StringCipher;
import com.s1.lib.internal.RemoteConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存游客登录账号
 */
public final class GuestAccountStore {
	public static final String PREFS_NAME = "Guest_account_info";
	private static GuestAccountStore instance = null;
	private SharedPreferences prefs;
	/**
	 * Static but assigned in the constructor, so it is set once the single instance exists.
	 */
	private static StringCipher cipher;
	private static String TAG = "AccountUtil";

	private static byte[] LOCK = new byte[0];

	/**
	 * Only the first call's context is used; later calls return the existing instance.
	 */
	public static GuestAccountStore getInstance(Context context) {
		if (instance == null) {
			synchronized (LOCK) {
				if (instance == null) {
					instance = new GuestAccountStore(context);
				}
			}
		}
		return instance;
	}

	private GuestAccountStore(Context context) {
		this.prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		cipher = new StringCipher(RemoteConfig.getInstance().getSecretKey());
	}

	public final void saveAccount(String userName, String token, String secret) {
		String entry = token + "-" + secret;
		entry = cipher.encrypt(entry);
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putString(userName, entry);
		editor.commit();
	}

	/**
	 * Returns null when nothing is stored or decryption gives null; otherwise "token" is the text
	 * before the first hyphen and "secret" the next piece.
	 */
	public final Map<String, String> loadAccount(String userName) {
		String entry = this.prefs.getString(userName, null);
		Map<String, String> values = null;

		if (entry != null) {
			entry = cipher.decrypt(entry);

			if (entry != null) {
				String[] fields = entry.split("-");

				values = new HashMap<String, String>();
				values.put("token", fields[0]);
				values.put("secret", fields[1]);
			}
		}
		return values;
	}
}
