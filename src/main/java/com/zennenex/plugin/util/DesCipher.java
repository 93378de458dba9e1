/*
 * Decrypts strings with single DES, and privately encrypts them, carrying ciphertext as lowercase
 * hex. The constructor derives one 8-byte key from a string and initialises separate encrypt and
 * decrypt Cipher objects with it. decryptHex turns hex into bytes, runs the decrypt cipher and
 * decodes the plaintext with the platform default charset. Every failure is swallowed and comes
 * out as a null result.
 */
package com.zennenex.plugin.util;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class DesCipher {
	protected static String defaultKey="changeme";
	
	private static final char[] HEX_DIGITS = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
        'c', 'd', 'e', 'f'
    };
	private Cipher encryptCipher = null;
	
	private Cipher decryptCipher = null;
	
	/**
	 * Each byte becomes two digits, high nibble first: 0xAB (-85) gives "ab". Masking with 0x0f
	 * after the shift removes the sign bits. Null input returns null.
	 */
	private static String toHex(byte[] data)
	{
		int l;
		if (data != null)
		{
			l=data.length;
			StringBuilder sb=new StringBuilder(l*2);
			for (int i=0; i<l; i++)
			{
				sb.append(HEX_DIGITS[(data[i] >> 4) & 0x0f]);
				sb.append(HEX_DIGITS[data[i] & 0x0f]);
			}
			
			return sb.toString();
		}
		return null;
	}
	
	/**
	 * Expects an even length. "ab" parses to 171 and is cast to the byte -85. An odd-length string
	 * makes charAt throw StringIndexOutOfBoundsException, which is not caught here.
	 */
	private static byte[] fromHex(String content)
	{
		byte[] buff = null;
		if (content != null)
		{
			int l=content.length();
			buff= new byte[l >> 1];
			for (int i = 0, j = 0; i < l; i += 2, j++)
			{
				buff[j] =
					(byte) Integer.parseInt(new String(new char[] { content.charAt(i), content.charAt(i + 1) }), 16);
			}
		}
		return buff;
	}
	
	/**
	 * 按照默认key构造
	 */
	public DesCipher() {
		this(defaultKey);
	}

	/**
	 * 对传入的key字符串构造
	 * @param skey		DES加解密的密钥
	 */
	public DesCipher(String skey) {

		if(skey == null) {
			skey = defaultKey;
		}
		
		// If setup fails, both ciphers stay null. Later doFinal calls then throw
		// NullPointerException, which encryptBytes and decryptBytes catch and turn into null.
		try {
			Key key = buildKey(skey.getBytes());
			encryptCipher = Cipher.getInstance("DES");
			encryptCipher.init(Cipher.ENCRYPT_MODE, key);
			decryptCipher = Cipher.getInstance("DES");
			decryptCipher.init(Cipher.DECRYPT_MODE, key);
		} catch(Exception e) {

		}
	}
	
	
	/**
	 * 按字节所生成密钥
	 * @param bytes		密钥
	 * @return	密钥对象
	 */
	private static Key buildKey(byte[] bytes) {
		// The key is always 8 bytes: shorter input is zero-padded and longer input truncated. For
		// example, "abc" becomes its three bytes followed by five zero bytes.
		byte[] rawKey = new byte[8];
		for(int i = 0; i < bytes.length && i < rawKey.length; i++) {
			rawKey[i] = bytes[i];
		}
		return new SecretKeySpec(rawKey, "DES");
	}

	/**
	 * 加密字节码
	 * @param data		字节码
	 * @return		加密结果，失败时为null
	 */
	private byte[] encryptBytes(byte[] data) {
		byte[] result = null;
		try {
			result = encryptCipher.doFinal(data);
		} catch (Exception e) {
		}
		return result;
	}
	
	
	/**
	 * 加密字符串，返回加密后的十六进制字符串
	 * @param str		字符串
	 * @return			加密后的十六进制字符串
	 */
	private String encryptToHex(String str) {
		String result = null;
		if(str != null) {
			// The plaintext is encoded with the platform default charset, matching the decoding in
			// decryptHex only when both run on the same default.
			byte[] resultBytes = encryptBytes(str.getBytes());
			if(resultBytes != null) {
				result = toHex(resultBytes);
			}
		}
		return result;
	}

	
	/**
	 * 解密字节码
	 * @param data	字节码
	 * @return	明文字节码，失败时为null
	 */
	private byte[] decryptBytes(byte[] data) {
		byte[] result = null;
		try {
			result = decryptCipher.doFinal(data);
		} catch(Exception e) {
		}
		return result;
	}
	
	
	/**
	 * 解密十六进制字符串，返回解密后字符串
	 * @param hexStr	加密后十六进制字符串
	 * @return	解密后字符串
	 */
	public final String decryptHex(String hexStr) {
		String result = null;
		byte[] bytes = fromHex(hexStr);
		if(bytes != null) {
			byte[] resultBytes = decryptBytes(bytes);
			if(resultBytes != null) {
				result = new String(resultBytes);
			}
		}
		return result;
	}
}
