package com.dorribex.weixin;

import android.os.Bundle;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 请求签名: 键按升序排列后 k=v 用 & 连接, 取 md5 (小写十六进制)
 */
final class RequestSigner {

	private RequestSigner() {
	}

	static String sign(HashMap<String, Object> params) {
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys, new StringAscendingComparator());
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(key).append('=').append(params.get(key));
		}
		return md5(sb.toString());
	}

	static String signMap(HashMap<String, Object> params) {
		return sign(params);
	}

	static String signBundle(Bundle bundle) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		for (String key : bundle.keySet()) {
			params.put(key, bundle.get(key));
		}
		return sign(params);
	}

	private static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
