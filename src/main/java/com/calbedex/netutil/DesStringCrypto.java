package com.calbedex.netutil;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DesStringCrypto encrypts and decrypts strings using DES encryption.
 */
public final class DesStringCrypto
{
	public final static String ALGORITHM = "DES"; // crypto algorithm

	/**
	 * This default applies to the one-argument encrypt and decrypt, and whenever a null or empty
	 * key is passed.
	 */
	private String key = "alwaysbe";

	private static final String CIPHER_NAME = "DES/CBC/PKCS5Padding"; // cipher transformation name

	private DesStringCrypto(String key)
	{
		this.key = key;
	}

	/**
	 * Encrypt a string 'str' using the supplied key, or the default key when it
	 * is null or empty. Return a hex representation of the encrypted string.
	 */
	private String encrypt(String str, String key)
	{
		if ( key == null || key.length() == 0 )
		{
			key = this.key;
		}
		String hexEncrypt = null;
		try
		{
			Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, key);
			// A null str, a bad key or a cipher failure is caught here, and the method returns
			// null.
			hexEncrypt = bytesToHex(cipher.doFinal(str.getBytes()));
		}
		catch ( Exception e )
		{
		}
		return hexEncrypt;
	}

	/**
	 * Encrypt a string 'str'. Return a hex representation of the encrypted
	 * string.
	 */
	private String encrypt(String str)
	{
		String hexEncrypt = null;
		try
		{
			Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, key);
			hexEncrypt = bytesToHex(cipher.doFinal(str.getBytes()));
		}
		catch ( Exception e )
		{
		}
		return hexEncrypt;
	}

	/**
	 * Decrypt a hex-encoded string 'str'. The 'key' parameter is the secret key
	 * used to decrypt it; the default key is used when it is null or empty.
	 */
	private String decrypt(String str, String key)
	{
		if ( key == null || key.length() == 0 )
		{
			key = this.key;
		}
		String decryptedString = null;
		try
		{
			byte[] encryptedBytes = hexToBytes(str);
			Cipher cipher = createCipher(Cipher.DECRYPT_MODE, key);
			decryptedString = new String(cipher.doFinal(encryptedBytes));
		}
		catch ( Exception e )
		{
		}
		return decryptedString;
	}

	/**
	 * Decrypt a hex-encoded string 'str' with the default key.
	 */
	private String decrypt(String str)
	{
		String decryptedString = null;
		try
		{
			byte[] encryptedBytes = hexToBytes(str);
			Cipher cipher = createCipher(Cipher.DECRYPT_MODE, key);
			decryptedString = new String(cipher.doFinal(encryptedBytes));
		}
		catch ( Exception e )
		{
		}
		return decryptedString;
	}

	/**
	 * Create the DES cipher object used for encryption and decryption.
	 */
	private static Cipher createCipher(int opmode, String key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException
	{
		// all-zero initialization vector
		IvParameterSpec iv = new IvParameterSpec(new byte[] { (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0 });

		// Create a cipher using that key to initialize it
		DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
		// DESKeySpec takes the first 8 bytes of the key. A key shorter than 8 bytes throws
		// InvalidKeyException, which the callers catch before returning null.
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
		SecretKey theKey = keyFactory.generateSecret(desKeySpec);
		Cipher cipher = Cipher.getInstance(CIPHER_NAME);
		// The IV is eight zero bytes, built identically for both modes, so ciphertext decrypts
		// only with this same IV.
		cipher.init(opmode, theKey, iv);
		return cipher;
	}

	private static String bytesToHex(byte[] src)
	{
		// The capacity is only a starting size and grows as needed. The output is two uppercase
		// digits per byte; for example, 0x0A gives "0A".
		StringBuilder stringBuilder = new StringBuilder(src.length);
		for ( int b = 0; b < src.length; b++ )
		{
			int i = src[b] & 0xFF; // unsigned byte value
			String hex = Integer.toHexString(i);

			if ( hex.length() < 2 )
			{
				stringBuilder.append(0); // add leading '0'
			}
			stringBuilder.append(hex.toUpperCase());
		}
		return stringBuilder.toString();
	}

	private static byte[] hexToBytes(String hexSrc)
	{
		int count = hexSrc.length() / 2;
		byte[] dest = new byte[count];
		char[] src = hexSrc.toString().toCharArray();
		int pos = 0;
		for ( int b = 0; b < count; b++ )
		{
			pos = b * 2;
			// hexCharToNibble knows only uppercase digits and returns -1 for anything else, which
			// sets all high bits. Input must therefore be uppercase, as bytesToHex produces. An
			// odd trailing character is dropped.
			dest[b] = (byte) (hexCharToNibble(src[pos]) << 4 | (byte) hexCharToNibble(src[pos + 1]));
		}
		return dest;
	}

	private static byte hexCharToNibble(char c)
	{
		return (byte) "0123456789ABCDEF".indexOf(c);
	}
}
