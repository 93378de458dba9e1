package com.tencent.ysdk.crypto;

import android.util.Base64;

import javax.crypto.spec.SecretKeySpec;

/** AES with the given key; cipher text is Base64 text. */
public class Cipher
{
	private final SecretKeySpec key;

	public Cipher(byte[] key)
	{
		this.key = new SecretKeySpec(key, "AES");
	}

	/** Base64 of the encrypted bytes, null when it fails. */
	public String encrypt(byte[] data)
	{
		try
		{
			javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(javax.crypto.Cipher.ENCRYPT_MODE, key);
			return Base64.encodeToString(c.doFinal(data), Base64.NO_WRAP);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/** The plain bytes, null when the text is not cipher text of this key. */
	public byte[] decrypt(String text)
	{
		try
		{
			javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(javax.crypto.Cipher.DECRYPT_MODE, key);
			return c.doFinal(Base64.decode(text, Base64.NO_WRAP));
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
