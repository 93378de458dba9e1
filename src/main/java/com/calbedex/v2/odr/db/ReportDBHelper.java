/*
 * Opens the SQLite file that holds pending reports and owns the schema of its single table, with
 * columns for an autoincrement _id, the send count, request header, request body, method and URL.
 * On a version change it hands control to the ServiceDB given through setDbHandler, which copies
 * the rows, drops and recreates the table and reinserts them. setDbHandler therefore has to be
 * called before an upgrade can happen.
 */
package com.calbedex.v2.odr.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calbedex.v2.odr.utils.ReportLogUtils;

public class ReportDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "skynetreport.db";
	private static final int DB_VERSION = 1;
	protected static final String TABLE_NAME = "report_data_table";
	private static final String TAG = "SkynetReport_ReportDBHelper";

	public ReportDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * The name and version arguments are not used: the file is always DB_NAME at DB_VERSION, and
	 * only the cursor factory is passed through.
	 */
	public ReportDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, DB_NAME, factory, DB_VERSION);
	}
	
	private ServiceDB mServiceDB;

	/**
	 * IF EXISTS keeps this from failing when the table is already gone.
	 */
	public void dropTable(SQLiteDatabase ms) {
		ms.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}

	@Override
	public void onCreate(SQLiteDatabase ms) {
		ReportLogUtils.i(TAG, "report.db is onCreate");

		// 创建"埋点"表
		StringBuffer createTTableSQL = new StringBuffer();

		createTTableSQL.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ "(");
		createTTableSQL.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, "); // 数据库唯一ID

		createTTableSQL.append("report_count INTEGER, ");// 上报次数

		createTTableSQL.append("http_request_head TEXT, ");// HTTP请求头部信息

		createTTableSQL.append("http_request_params TEXT, ");// HTTP请求体

		createTTableSQL.append("method TEXT, ");// HTTP方法

		createTTableSQL.append("url TEXT");// HTTP URL

		createTTableSQL.append(")");

		ms.execSQL(createTTableSQL.toString());

	}

	@Override
	public void onOpen(SQLiteDatabase ms) {
		ReportLogUtils.i(TAG, "report.db is opened");
	}

	@Override
	public void onUpgrade(SQLiteDatabase ms, int oldVer, int newVer) {
		ReportLogUtils.i(TAG, "report.db is onUpgrade oldVersion:" + oldVer
				+ " newVersion:" + newVer);
		if (newVer >= oldVer) {
			mServiceDB.onDbUpgrade();
		}
	}
	
	public void openOrCreateDatabase() {
	}
	
	public void setDbHandler(ServiceDB handler) {
		mServiceDB = handler;
	}

}
