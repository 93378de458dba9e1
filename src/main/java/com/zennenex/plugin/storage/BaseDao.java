package com.zennenex.plugin.storage;

import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the plugin tables' DAOs: holds the database they work on.
 */
public abstract class BaseDao {

	protected SQLiteDatabase db;

	public BaseDao(SQLiteDatabase db) {
		this.db = db;
	}

	protected abstract String getTableName();
}
