package com.s1.lib.util;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible string encryption with DES: the key is the first 8 bytes of the given text,
 * the cipher text is written as lower-case hex.
 */
public final class StringCipher {

	private static final String DEFAULT_KEY = "s1cipher";

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
			'e', 'f' };

	private Cipher encryptor;
	private Cipher decryptor;

	public StringCipher(String key) {
		if (key == null) {
			key = DEFAULT_KEY;
		}
		try {
			Key k = toDesKey(key.getBytes(StandardCharsets.UTF_8));
			encryptor = Cipher.getInstance("DES");
			encryptor.init(Cipher.ENCRYPT_MODE, k);
			decryptor = Cipher.getInstance("DES");
			decryptor.init(Cipher.DECRYPT_MODE, k);
		} catch (Exception e) {
			encryptor = null;
			decryptor = null;
		}
	}

	/**
	 * @return the hex cipher text, or null when the text is null or cannot be encrypted
	 */
	public String encrypt(String data) {
		if (data == null || encryptor == null) {
			return null;
		}
		try {
			return bytesToHex(encryptor.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			return null;
		}
	}

	public String encode(String data) {
		return encrypt(data);
	}

	/**
	 * @return the plain text, or null when the text is null, not hex, or not made with this key
	 */
	public String decrypt(String hexData) {
		if (hexData == null || decryptor == null) {
			return null;
		}
		try {
			return new String(decryptor.doFinal(hexToBytes(hexData)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static Key toDesKey(byte[] keyBytes) {
		byte[] buf = new byte[8];
		System.arraycopy(keyBytes, 0, buf, 0, Math.min(keyBytes.length, buf.length));
		return new SecretKeySpec(buf, "DES");
	}

	private static String bytesToHex(byte[] src) {
		StringBuilder sb = new StringBuilder(src.length << 1);
		for (byte b : src) {
			sb.append(HEX_DIGITS[(b >> 4) & 0x0f]);
			sb.append(HEX_DIGITS[b & 0x0f]);
		}
		return sb.toString();
	}

	private static byte[] hexToBytes(String src) {
		int len = src.length();
		if ((len & 1) != 0) {
			throw new IllegalArgumentException("odd hex length");
		}
		byte[] dest = new byte[len >> 1];
		for (int i = 0; i < dest.length; i++) {
			dest[i] = (byte) Integer.parseInt(src.substring(2 * i, 2 * i + 2), 16);
		}
		return dest;
	}
}
