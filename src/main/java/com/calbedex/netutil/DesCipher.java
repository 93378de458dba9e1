package com.calbedex.netutil;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class provides encryption and decryption services using the Data
 * Encryption Standard (DES).
 */
public final class DesCipher
{
	/**
	 * This key is used for a null key and by the no-argument constructor. It is not final, so
	 * assigning it changes the key for instances built afterwards.
	 */
	protected static String DEFAULT_KEY = "alwaysbe";

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Convert each byte in the source byte array to a two-character hex string.
	 * 
	 * @param src
	 *            the byte array that will be converted
	 * @return the hex string
	 */
	private static String bytesToHex(byte[] src)
	{
		if ( src == null )
		{
			// A null array gives null here, whereas AesUtils.bytesToHex gives "".
			return null;
		}
		int len = src.length;
		StringBuilder sb = new StringBuilder(len << 1);
		for ( int x = 0; x < len; ++x )
		{
			sb.append(HEX_DIGITS[(src[x] >> 4) & 0x0f]);
			sb.append(HEX_DIGITS[src[x] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * Convert a hex-encoded string into an array of bytes.
	 * 
	 * @param src
	 *            the hex-encoded string
	 * @return the byte array that was converted
	 */
	private static byte[] hexToBytes(String src)
	{
		if ( src == null )
		{
			return null;
		}
		int len = src.length();
		byte[] dest = new byte[len >> 1];
		int bIdx = 0;
		char c1, c2;
		// Each step reads two characters. With an odd length the second charAt runs past the end
		// and throws StringIndexOutOfBoundsException, outside decrypt's handling.
		for ( int cIdx = 0; cIdx < len; ++bIdx )
		{
			c1 = src.charAt(cIdx++);
			c2 = src.charAt(cIdx++);
			dest[bIdx] = (byte) (Integer.parseInt(new String(new char[] { c1, c2 }), 16));
		}
		return dest;
	}

	/**
	 * Encrypt/decrypt cipher, initialized with the default or user-supplied key
	 */
	private Cipher encryptor = null, decryptor = null;

	/**
	 * Constructor builds the encrypt and decrypt cipher objects.
	 */
	public DesCipher(String key)
	{
		if ( key == null )
		{
			key = DEFAULT_KEY;
		}
		// Any failure is swallowed and leaves encryptor and decryptor null. The later doFinal
		// calls then throw inside their own try blocks, so encryption and decryption return null.
		try
		{
			Key k = toDesKey(key.getBytes());
			this.encryptor = Cipher.getInstance("DES");
			this.encryptor.init(Cipher.ENCRYPT_MODE, k);
			this.decryptor = Cipher.getInstance("DES");
			this.decryptor.init(Cipher.DECRYPT_MODE, k);
		}
		catch ( Exception e )
		{
		}
	}

	/**
	 * Constructor builds the encrypt and decrypt cipher objects with the default key.
	 */
	public DesCipher()
	{
		this(DEFAULT_KEY);
	}

	/**
	 * Encrypt data using the DES encryption algorithm.
	 * 
	 * @param data
	 *            the bytes to be encrypted
	 * @return the encrypted bytes
	 */
	private byte[] encryptBytes(byte[] data)
	{
		byte[] result = null;
		try
		{
			// The cipher built in the constructor is reused for every call. doFinal resets it
			// between calls, but a Cipher is not thread-safe, so one instance must not be shared
			// across threads.
			result = this.encryptor.doFinal(data);
		}
		catch ( Exception e )
		{
		}
		return result;
	}

	/**
	 * Encrypt the plaintext string and return the ciphertext as a hex-encoded
	 * string.
	 * 
	 * @param data
	 *            the plaintext
	 * @return the encrypted ciphertext (hex)
	 */
	private String encryptToHex(String data)
	{
		String hexResult = null;
		if ( data != null )
		{
			byte[] result = encryptBytes(data.getBytes());
			hexResult = bytesToHex(result);
		}
		return hexResult;
	}

	/**
	 * Decrypt a byte array using the DES encryption algorithm.
	 * 
	 * @param encrypted
	 *            the bytes to be decrypted
	 * @return the decrypted bytes
	 */
	private byte[] decryptBytes(byte[] encrypted)
	{
		byte[] result = null;
		try
		{
			result = this.decryptor.doFinal(encrypted);
		}
		catch ( Exception e )
		{
		}
		return result;
	}

	/**
	 * Decrypt hex-encoded ciphertext using the DES encryption algorithm.
	 * 
	 * @param hexData
	 *            the hexadecimal ciphertext
	 * @return the plaintext (cleartext)
	 */
	public final String decrypt(String hexData)
	{
		byte[] encrypted = hexToBytes(hexData);
		String result = null;
		if ( encrypted != null )
		{
			byte[] b = decryptBytes(encrypted);
			if ( b != null )
			{
				result = new String(b);
			}
		}
		return result;
	}

	/**
	 * Create a DES key based on a byte array.
	 * 
	 * @param keyBytes
	 *            the key material; at most the first 8 bytes are used
	 * @return the DES key
	 */
	private static Key toDesKey(byte[] keyBytes)
	{
		// The key is always 8 bytes: longer input is cut to its first 8 bytes and shorter input is
		// zero-padded. For example, "abc" becomes a,b,c,0,0,0,0,0.
		byte[] buf = new byte[8];
		for ( int idx = 0; idx < keyBytes.length; ++idx )
		{
			if ( idx == buf.length )
			{
				break;
			}
			buf[idx] = keyBytes[idx];
		}
		return new SecretKeySpec(buf, "DES");
	}
}
