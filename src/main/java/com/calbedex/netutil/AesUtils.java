package com.calbedex.netutil;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility class for encrypting and decrypting strings using the
 * AES-128 Advanced Encryption Standard symmetric key algorithm.
 *
 */
public final class AesUtils
{
	public static final String TAG = "AESUtils";

	/**
	 * Encrypts with AES-128. The plaintext string is converted to a byte array
	 * using the platform default encoding, and that data is encrypted with the key
	 * and returned as a hex string.
	 * @param key the secret AES key to use
	 * @param data the string to encrypt
	 * @return the encrypted data as a hex string
	 */
	private static String encryptToHex(String key, String data)
	{
		byte[] encryptedBytes = null;
		try
		{
			encryptedBytes = encryptBytes(deriveKey(key.getBytes()), data.getBytes());
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		return bytesToHex(encryptedBytes);
	}

	/**
	 * Decrypts with AES-128. The hex string is converted to a byte array.
	 * The raw data is then decrypted using the key and the plaintext, decoded
	 * with the platform default encoding, is returned.
	 * @param key the secret AES key to use
	 * @param message the hex string to decrypt
	 * @return the decrypted data as a plaintext string, or null on failure
	 */
	public static String decrypt(String key, String message)
	{
		String decrypted = null;
		try
		{
			decrypted = new String(decryptBytes(deriveKey(key.getBytes()), hexToBytes(message)));
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		return decrypted;
	}

	/**
	 * Generates a 128-bit symmetric encryption key using the
	 * specified seed value: the key an AES KeyGenerator draws from a SHA1PRNG
	 * seeded with it, SHA-1(SHA-1(seed)) cut to 16 bytes, made here as Android's
	 * SHA1PRNG cannot be seeded.
	 * @param seed the seed value for the key
	 * @return a byte array with the secret key value
	 * @throws NoSuchAlgorithmException
	 */
	private static byte[] deriveKey(byte[] seed) throws NoSuchAlgorithmException
	{
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		return Arrays.copyOf(sha1.digest(sha1.digest(seed)), 16);
	}

	private static byte[] encryptBytes(byte[] key, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
		return cipher.doFinal(data);
	}

	private static byte[] decryptBytes(byte[] key, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
		return cipher.doFinal(data);
	}

	private static String toHex(String text)
	{
		return bytesToHex(text.getBytes());
	}

	private static String fromHex(String hex)
	{
		return new String(hexToBytes(hex));
	}

	private static byte[] hexToBytes(String text)
	{
		byte[] buf = new byte[text.length() / 2];
		String str = null;
		for ( int i = 0; i < buf.length; i++ )
		{
			str = text.substring(2 * i, 2 * i + 2);
			buf[i] = Integer.valueOf(str, 16).byteValue();
		}
		return buf;
	}

	private static String bytesToHex(byte[] buf)
	{
		if ( buf == null )
		{
			return "";
		}
		StringBuffer result = new StringBuffer(2 * buf.length);
		for ( int i = 0; i < buf.length; i++ )
		{
			appendHexByte(result, buf[i]);
		}
		return result.toString();
	}

	private static final String hex = "0123456789ABCDEF";

	private static void appendHexByte(StringBuffer sb, byte b)
	{
		sb.append(hex.charAt((b >> 4) & 0x0f)).append(hex.charAt(b & 0x0f));
	}
}
