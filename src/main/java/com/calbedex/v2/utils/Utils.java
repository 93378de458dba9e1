package com.calbedex.v2.utils;

import java.security.MessageDigest;

public final class Utils {

	private Utils() {
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes of text, or null when text is null.
	 */
	public static String md5(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xF, 16));
				sb.append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
