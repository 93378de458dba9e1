package com.s1.lib.util;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 string encryption shared with the server (activity payloads): the 128-bit key is the MD5 of the
 * key text (UTF-8), the cipher is AES/CBC/PKCS5Padding with a zero IV, and the cipher text is upper-case hex.
 * (A key drawn from a SHA1PRNG seeded with the key text, as in older code, differs from run to run on
 * Android 7+, whose SHA1PRNG cannot be seeded.)
 */
public final class CryptoUtil {

	private static final String TAG = "CryptoUtil";

	private static final String HEX = "0123456789ABCDEF";

	private CryptoUtil() {
	}

	/** @return the hex cipher text, or "" when the text cannot be encrypted */
	public static String encrypt(String key, String plain) {
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(2 * data.length);
			for (byte b : data) {
				sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
			}
			return sb.toString();
		} catch (Exception e) {
			Log.e(TAG, "encrypt failed", e);
			return "";
		}
	}

	/** @return the plain text, or null when the text is not hex cipher text made with this key */
	public static String decrypt(String key, String hex) {
		try {
			if (hex.length() % 2 != 0) {
				return null;
			}
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), StandardCharsets.UTF_8);
		} catch (Exception e) {
			Log.e(TAG, "decrypt failed", e);
			return null;
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
		SecretKeySpec spec = new SecretKeySpec(keyBytes, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, spec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
		return cipher;
	}
}
