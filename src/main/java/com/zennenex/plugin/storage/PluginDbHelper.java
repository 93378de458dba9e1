package com.zennenex.plugin.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the plugin database and creates the DAOs' tables from their createTableSql().
 */
public final class PluginDbHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "zennenex_plugin.db";

	private static final int DB_VERSION = 1;

	public PluginDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(PluginDao.createTableSql());
		db.execSQL(ShortcutDao.createTableSql());
		db.execSQL(ConfigDao.createTableSql());
		db.execSQL(AppPluginDao.createTableSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(PluginDao.dropTableSql());
		db.execSQL(ShortcutDao.dropTableSql());
		db.execSQL(ConfigDao.dropTableSql());
		db.execSQL(AppPluginDao.dropTableSql());
		onCreate(db);
	}
}
