/*
 * Wraps the SQLiteOpenHelper insert, update, delete and query calls so that any exception is
 * printed and turned into a neutral result instead of reaching the caller. Each write method opens
 * the writable database and the query opens the readable one. Subclasses still have to supply
 * onCreate and onUpgrade.
 */
package com.tencent.ysdk.framework.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DbHelper extends SQLiteOpenHelper
{
	public DbHelper(Context context, String name, int version)
	{
		// Passing null selects SQLite's default cursor factory.
		super(context, name, null, version);
		
	}
	
	public int update2(String table, ContentValues values, String whereClause, String[] whereArgs)
	{
		// Stays 0 when opening the database or the update throws, so callers cannot tell a failure
		// from no matching rows.
		int result = 0;
		try
		{
			
			SQLiteDatabase db = getWritableDatabase();
			
			result = db.update(table, values, whereClause, whereArgs);
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	public int delete2(String table, String whereClause, String[] whereArgs)
	{
		int result = 0;
		try
		{
			
			SQLiteDatabase db = getWritableDatabase();
			
			result = db.delete(table, whereClause, whereArgs);
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	public long insert2(String table, String nullColumnHack, ContentValues values)
	{
		// -1 is also what SQLiteDatabase.insert returns on error, so a thrown exception and a
		// rejected insert look the same to the caller.
		long result = -1;
		try
		{
			
			SQLiteDatabase db = getWritableDatabase();
			
			result = db.insert(table, nullColumnHack, values);
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	public Cursor query2(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit)
	{
		// Null is returned when the query throws; a returned cursor belongs to the caller, who
		// must close it.
		Cursor result = null;
		try
		{
			
			SQLiteDatabase db = getReadableDatabase();
			
			result = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			if(null != result)
			{
				result.close();

				result = null;
			}
		}
		return result;
	}
	
}
