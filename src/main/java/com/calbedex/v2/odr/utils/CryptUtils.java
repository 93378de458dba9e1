package com.calbedex.v2.odr.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES (CBC, PKCS5 padding, zero IV) string crypto with upper-case hex output,
 * keyed with the first 8 bytes of the key text. A null text gives null, and
 * so does a text that cannot be encrypted or decrypted.
 */
public class CryptUtils {
	private static final String ALGORITHM = "DES";
	private static final String CIPHER_NAME = "DES/CBC/PKCS5Padding";

	private final String key;

	public CryptUtils(String key) {
		this.key = key;
	}

	public String encrypt(String str) {
		if (str == null) {
			return null;
		}
		try {
			Cipher cipher = createCipher(Cipher.ENCRYPT_MODE);
			return bytesToHex(cipher.doFinal(str.getBytes("UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}

	public String decrypt(String hex) {
		if (hex == null) {
			return null;
		}
		try {
			Cipher cipher = createCipher(Cipher.DECRYPT_MODE);
			return new String(cipher.doFinal(hexToBytes(hex)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private Cipher createCipher(int opmode) throws Exception {
		IvParameterSpec iv = new IvParameterSpec(new byte[8]);
		DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF-8"));
		SecretKey theKey = SecretKeyFactory.getInstance(ALGORITHM)
				.generateSecret(desKeySpec);
		Cipher cipher = Cipher.getInstance(CIPHER_NAME);
		cipher.init(opmode, theKey, iv);
		return cipher;
	}

	private static String bytesToHex(byte[] src) {
		StringBuilder sb = new StringBuilder(src.length * 2);
		for (byte b : src) {
			sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
			sb.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
		}
		return sb.toString();
	}

	private static byte[] hexToBytes(String hex) {
		byte[] dest = new byte[hex.length() / 2];
		for (int i = 0; i < dest.length; i++) {
			int hi = Character.digit(hex.charAt(i * 2), 16);
			int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("not hex: " + hex);
			}
			dest[i] = (byte) (hi << 4 | lo);
		}
		return dest;
	}
}
