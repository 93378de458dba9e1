/*
 * Static helpers that read Cursor columns and fill ContentValues, with optional per-value
 * encryption through one lazily created Cipher keyed from the device's QImei. Encrypted writes and
 * decrypted reads both fall back to the plain text when the cipher yields nothing, so one column
 * can hold a mix of plain and encrypted values. Null or empty strings are stored as empty strings
 * and are read back without decryption.
 */
package com.tencent.ysdk.framework.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.ysdk.crypto.Cipher;
import com.tencent.ysdk.crypto.Codec;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.module.stat.StatApi;

public abstract class EncryptedDbUtils
{
	
	/**
	 * Shared by every subclass and built on the first getCipher call, so the key reflects the
	 * QImei read at that moment.
	 */
	protected static Cipher cipher;

	protected static String readString(Cursor cursor, String fieldName)
	{
		return cursor.getString(cursor.getColumnIndex(fieldName));
	}
	
	protected static long readLong(Cursor cursor, String fieldName)
	{
		return cursor.getLong(cursor.getColumnIndex(fieldName));
	}
	
	protected static String readDecryptedString(Cursor cursor, String fieldName)
	{
		String result = cursor.getString(cursor.getColumnIndex(fieldName));
		
		if(StringUtils.isEmpty(result))
		{
			return result;
		}

		// Encryption uses value.getBytes() and this uses new String(bytes), both with the platform
		// default charset, so the two sides must run with the same charset.
		byte[] used = getCipher().decrypt(result);
		
		if(null != used)
		{
			return new String(used);
		}
		// values that cannot be decrypted are returned as stored
		return result;
	}
	
	protected static Cipher getCipher()
	{
		if(null == cipher)
		{
			cipher = new Cipher(getImeiKey());
		}
		
		return cipher;
	}
	
	protected static byte[] getImeiKey()
	{
		// Left empty when StatApi.getQImei throws, so a key is still produced instead of an
		// exception.
		String imei = "";
		try
		{
			imei = StatApi.getQImei();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return Codec.getKeyBytes(imei);
	}
	
	protected static void putInt(ContentValues values, String key, int value)
	{
		values.put(key, value);
	}
	
	protected static void putLong(ContentValues values, String key, long value)
	{
		values.put(key, value);
	}
	
	protected static void putString(ContentValues values, String key, String value)
	{
		// Null and empty both become empty strings, so the column never receives SQL NULL from
		// here.
		if(!StringUtils.isEmpty(value))
		{
			values.put(key, value);
		}
		else
		{
			values.put(key, "");
		}
	}
	
	protected static void putEncryptedString(ContentValues values, String key, String value)
	{
		if(StringUtils.isEmpty(value))
		{
			values.put(key, "");
			return;
		}
		
		// falls back to the plain value when encryption yields nothing
		String tmp = getCipher().encrypt(value.getBytes());
		if(!StringUtils.isEmpty(tmp))
		{
			values.put(key, tmp);
		}
		else
		{
			values.put(key, value);
		}
	}
}
