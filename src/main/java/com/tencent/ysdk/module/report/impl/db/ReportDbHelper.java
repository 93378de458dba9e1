/*
 * Owns the SQLite database behind the report cache. A single lazily created helper opens database
 * YSDK_R at version 1, which holds a single report_cgi table.
 */
package com.tencent.ysdk.module.report.impl.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.framework.SdkContext;
import com.tencent.ysdk.framework.database.BaseDbHelper;

public class ReportDbHelper extends BaseDbHelper {

	private static volatile ReportDbHelper instance;

	private ReportDbHelper(Context context, String name, int version) {
		super(context, name, version);
	}

	/**
	 * The context comes from SdkContext, so that must be set up before the first call.
	 */
	public static ReportDbHelper getInstance() {
		if (instance == null) {
			synchronized (com.tencent.ysdk.module.user.impl.qq.db.QQUserDbHelper.class) {
				if (instance == null) {
					instance = new ReportDbHelper(SdkContext.getInstance().getContext(), "YSDK_R", 1);
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// ReportTableModel filters by the type column and stores its data in the blob column.
			// IF NOT EXISTS lets this run again without error.
			db.execSQL("CREATE TABLE IF NOT EXISTS [report_cgi] ([ _id ] INTEGER PRIMARY KEY,key TEXT,type TEXT,blob BLOB);");
		} catch (Exception e) {
			// fail, but we won't crash
			e.printStackTrace();
		}
	}

	@Override
	@SuppressLint("Override")
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Downgrade, we should Drop table and re-create
		try {
			db.execSQL("DROP TABLE IF EXISTS report_cgi");
			onCreate(db);
		} catch (Exception e) {
			// fail, but we won't crash
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrade, we should Drop table and re-create
		try {
			db.execSQL("DROP TABLE IF EXISTS report_cgi");
			onCreate(db);
		} catch (Exception e) {
			// fail, but we won't crash
			e.printStackTrace();
		}

	}


}
