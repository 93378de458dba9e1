package com.tencent.ysdk.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Codec
{
	/** MD5 (hex) of timestamp, app id, open id and SDK version, in that order. */
	public static String makeSignature(String timestamp, String appId, String openId, String version) throws NoSuchAlgorithmException
	{
		byte[] md5 = md5(nz(timestamp) + nz(appId) + nz(openId) + nz(version));
		StringBuilder hex = new StringBuilder();
		for (byte b : md5)
		{
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/** A 16-byte key made from the text. */
	public static byte[] getKeyBytes(String text)
	{
		try
		{
			return md5(nz(text));
		}
		catch (NoSuchAlgorithmException e)
		{
			return new byte[16];
		}
	}

	private static byte[] md5(String text) throws NoSuchAlgorithmException
	{
		return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
	}

	private static String nz(String s)
	{
		return s == null ? "" : s;
	}
}
