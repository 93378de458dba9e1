package com.tencent.ysdk.framework.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public abstract class BaseDbHelper extends DbHelper
{
	public BaseDbHelper(Context context, String name, int version)
	{
		super(context, name, version);
	}

	public int delete(String table, String whereClause, String[] whereArgs)
	{
		return delete2(table, whereClause, whereArgs);
	}

	public long insert(String table, String nullColumnHack, ContentValues values)
	{
		return insert2(table, nullColumnHack, values);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit)
	{
		return query2(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}
}
