package com.ixlavik.android.mm;

import android.content.Context;
import android.util.Base64;

/**
 * MM 计费参数（appId / appKey / payCode）在 products.txt 中以 Base64 保存，这里解码。
 */
final class MmConfigHelper {

	static void init(Context context) {
		// Base64 不需要密钥
	}

	static String decode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return new String(Base64.decode(value, Base64.DEFAULT), "UTF-8").trim();
		} catch (Exception e) {
			return null;
		}
	}

	static void finishInit(Context context) {
	}
}
