package com.xiaomi.gamecenter.awpay.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES/ECB/PKCS5 of the order calls' payload "p" and of the answers' "data", with the key shared with the pay server. */
public class CryptoUtil {

	/** Setting: the AES key shared with the pay server, in hex. A blank seed or a non-hex placeholder stands for it. */
	public static String aesKey = "";

	public static byte[] hexToBytes(String hex) {
		if (hex == null || hex.isEmpty() || hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]+")) {
			hex = aesKey;
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return out;
	}

	public static byte[] generateKey(String seed) {
		return hexToBytes(seed);
	}

	public static byte[] encrypt(String data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
	}

	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(data);
	}
}
