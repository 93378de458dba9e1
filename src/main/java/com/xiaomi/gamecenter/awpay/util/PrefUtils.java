package com.xiaomi.gamecenter.awpay.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Counters in the SharedPreferences file named by the caller (alipayNum, wxNum, wxSuccessNum). */
public class PrefUtils {

	public static Object get(Context context, String file, String key, Object def) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		if (def instanceof Integer) {
			return sp.getInt(key, (Integer) def);
		} else if (def instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) def);
		} else if (def instanceof Long) {
			return sp.getLong(key, (Long) def);
		}
		return sp.getString(key, def == null ? null : String.valueOf(def));
	}

	public static void put(Context context, String file, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		editor.commit();
	}

	public static int getInt(Context context, String file, String key, int def) {
		return (Integer) get(context, file, key, def);
	}

	public static void putInt(Context context, String file, String key, int value) {
		put(context, file, key, value);
	}
}
