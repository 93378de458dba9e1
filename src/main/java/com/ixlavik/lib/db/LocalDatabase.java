package com.ixlavik.lib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/** The payment SDK's SQLite database; errors are logged and answered with null or -1. */
public class LocalDatabase {

    private static final String TAG = "LocalDatabase";

    private final SQLiteDatabase db;

    public LocalDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    public synchronized void execute(String sql, Object[] args) {
        execSQL(sql, args);
    }

    public synchronized void execSQL(String sql, Object[] args) {
        try {
            if (args == null) {
                db.execSQL(sql);
            } else {
                db.execSQL(sql, args);
            }
        } catch (Exception e) {
            Log.e(TAG, "execSQL failed: " + sql, e);
        }
    }

    public synchronized Cursor query(String sql, String[] args) {
        return rawQuery(sql, args);
    }

    public synchronized Cursor rawQuery(String sql, String[] args) {
        try {
            return db.rawQuery(sql, args);
        } catch (Exception e) {
            Log.e(TAG, "query failed: " + sql, e);
            return null;
        }
    }

    public synchronized long insert(String table, ContentValues values) {
        try {
            return db.insert(table, null, values);
        } catch (Exception e) {
            Log.e(TAG, "insert failed: " + table, e);
            return -1;
        }
    }
}
