/*
 * Keeps report tasks in ReportDBHelper's table until they are sent. Before storing, it encrypts
 * the URL and any non-empty header and parameter text with a key from getCryptText, and it
 * decrypts them when reading back. initialize must run first: it creates the helper and a
 * dedicated handler thread. Every asyn* method posts its work to that thread, so those operations
 * run one at a time in posting order and their callbacks fire there. insertSyn and
 * deleteReportRecord run on the caller's thread instead. stop ends the looper, after which posted
 * work no longer runs.
 */
package com.calbedex.v2.odr.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.v2.odr.bean.ReportTask;
import com.calbedex.v2.odr.utils.CryptUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceDB {
	private static final String TAG = "SkynetReport_ServiceDB";
	ReportDBHelper dbHelper;
	private Handler dbOperateHandler;

	public static interface DeleteResult {
		public void onDeleteFinished(ReportTask reportObj);
	}

	/**
	 * onQueryResult is called once per row read. onQueryFinish is then called once, with whether
	 * this batch reached the end of the table and how many rows were read.
	 */
	public static interface QueryResult {
		public void onQueryFinish(boolean isFinish, int count);

		public void onQueryResult(ReportTask reportObj);
	}

	public static interface UpdateResult {
		public void onUpdated(ReportTask reportObj);
	}

	/**
	 * Concatenates fixed literals into the key string; every encrypt and decrypt in this class
	 * builds its CryptUtils from this same string.
	 */
	private String getCryptText() {
		StringBuffer sb = new StringBuffer();
		sb.append("skynet");
		sb.append("x");
		sb.append("sample");
		sb.append("key");
		sb.append("2009");
		return sb.toString();
	}

	/**
	 * Deletes the row whose _id equals the task's recordId. The callback fires with the task even
	 * when the database could not be opened, so it does not confirm that a row was removed.
	 */
	public void asynDeleteReportRecord(final ReportTask reportObj,
			final DeleteResult cb) {
		Runnable operation = new Runnable() {
			public void run() {
				SQLiteDatabase db = dbHelper.getReadableDatabase();

				if (db != null && db.isOpen()) {
					db.execSQL("delete from " + ReportDBHelper.TABLE_NAME
							+ " where _id='" + reportObj.getRecordId() + "'");
					db.close();
				}

				if (cb != null) {
					cb.onDeleteFinished(reportObj);
				}

			}
		};
		dbOperateHandler.post(operation);

	}

	/**
	 * Stores the task as a new row. reportCount is raised first and written back to the object, so
	 * a task at 0 is stored as 1. A null or empty header or params value leaves that column NULL,
	 * while the URL is encrypted in every case. The _id the insert assigns is not copied into
	 * recordId, and an exception is printed with the database still closed afterwards.
	 */
	public void asynInsert(final ReportTask reportObj) {
		Runnable operation = new Runnable() {
			public void run() {

				SQLiteDatabase db = dbHelper.getWritableDatabase();

				if (db == null || !db.isOpen()) {
					return;
				}

				try {
					ContentValues cv = new ContentValues();
					String httpParams = reportObj.getRequestParams();
					// 经RequestParams加密保存
					if (!TextUtils.isEmpty(httpParams)) {
						CryptUtils cu = new CryptUtils(getCryptText());
						httpParams = cu.encrypt(httpParams);
						cv.put("http_request_params", httpParams);
					}

					String httpHead = reportObj.getRequestHead();
					if (!TextUtils.isEmpty(httpHead)) {
						CryptUtils cuH = new CryptUtils(getCryptText());
						httpHead = cuH.encrypt(httpHead);
						cv.put("http_request_head", httpHead);
					}

					String method = reportObj.getMethod();
					cv.put("method", method);

					String url = reportObj.getUrl();
					CryptUtils cuU = new CryptUtils(getCryptText());
					url = cuU.encrypt(url);
					cv.put("url", url);

					int reportCount = reportObj.getReportCount() + 1;
					reportObj.setReportCount(reportCount);
					cv.put("report_count", reportCount);

					db.insert(ReportDBHelper.TABLE_NAME, null, cv);

				} catch (Exception e) {
					e.printStackTrace();
				}

				db.close();

			}
		};
		dbOperateHandler.post(operation);

	}

	/**
	 * Same as asynInsert, except reportCount is stored unchanged, so a task at 2 is saved as 2.
	 */
	public void asynInsertDbOnDisconnect(final ReportTask reportObj) {
		Runnable operation = new Runnable() {
			public void run() {

				SQLiteDatabase db = dbHelper.getWritableDatabase();

				if (db == null || !db.isOpen()) {
					return;
				}

				try {
					ContentValues cv = new ContentValues();
					String httpParams = reportObj.getRequestParams();
					// 经RequestParams加密保存
					if (!TextUtils.isEmpty(httpParams)) {
						CryptUtils cu = new CryptUtils(getCryptText());
						httpParams = cu.encrypt(httpParams);
						cv.put("http_request_params", httpParams);
					}

					String httpHead = reportObj.getRequestHead();
					if (!TextUtils.isEmpty(httpHead)) {
						CryptUtils cuH = new CryptUtils(getCryptText());
						httpHead = cuH.encrypt(httpHead);
						cv.put("http_request_head", httpHead);
					}

					String method = reportObj.getMethod();
					cv.put("method", method);

					String url = reportObj.getUrl();
					CryptUtils cuU = new CryptUtils(getCryptText());
					url = cuU.encrypt(url);
					cv.put("url", url);

					cv.put("report_count", reportObj.getReportCount());

					db.insert(ReportDBHelper.TABLE_NAME, null, cv);

				} catch (Exception e) {
					e.printStackTrace();
				}

				db.close();
			}
		};
		dbOperateHandler.post(operation);

	}

	/**
	 * Reads at most 10 rows per call. Rows are not removed here; they stay in the table until
	 * deleted by recordId.
	 */
	public void asynQueryReportRecord(final QueryResult cb) {

		Runnable operation = new Runnable() {
			public void run() {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				int totalCount = 0;
				// Starts true, so when the database cannot be opened or the table is empty the
				// callback receives (true, 0).
				boolean queryFinished = true;

				if (db != null && db.isOpen()) {
					String table = ReportDBHelper.TABLE_NAME;
					Cursor cursor = db.query(table, null, null, null, null,
							null, null);

					if (cursor != null) {
						if (cursor.moveToFirst()) {
							totalCount = cursor.getCount();
							// 限制查询数量，分批次逐批查询
							if (totalCount > 10) {
								totalCount = 10;
							}
							// With 25 rows, totalCount is cut to 10 and this is false; with 7 rows
							// it stays 7 and this is true. Exactly 10 rows also gives false.
							queryFinished = totalCount < 10;

							for (int i = 0; i < totalCount; i++) {
								String httpReqH = cursor.getString(cursor
										.getColumnIndex("http_request_head"));
								String httpReqP = cursor.getString(cursor
										.getColumnIndex("http_request_params"));
								String method = cursor.getString(cursor
										.getColumnIndex("method"));
								String url = cursor.getString(cursor
										.getColumnIndex("url"));
								int id = cursor.getInt(cursor
										.getColumnIndex("_id"));

								ReportTask reportObj = new ReportTask();

								reportObj.setMethod(method);

								// Only URL, params and header are decrypted; method and
								// report_count were stored as plain values.
								url = new CryptUtils(getCryptText()).decrypt(url);
								reportObj.setUrl(url);

								httpReqP = new CryptUtils(getCryptText())
										.decrypt(httpReqP);
								reportObj.setRequestParams(httpReqP);
								httpReqH = new CryptUtils(getCryptText())
										.decrypt(httpReqH);
								reportObj.setRequestHead(httpReqH);

								reportObj
										.setReportCount(cursor.getInt(cursor
												.getColumnIndex("report_count")));
								// _id becomes recordId so that the update and delete paths can
								// find this row later.
								reportObj.setRecordId(id);
								cursor.moveToNext();
								if (cb != null) {
									cb.onQueryResult(reportObj);
								}

							}
						}
						cursor.close();
					}
					db.close();
				}
				if (cb != null) {
					cb.onQueryFinish(queryFinished, totalCount);
				}

			}
		};
		dbOperateHandler.post(operation);

	}

	/**
	 * Raises reportCount by one both on the object and in the row matched by recordId, so a task
	 * at 1 becomes 2 in both. The callback fires even if the database did not open.
	 */
	public void asynUpdateReportRecord(final ReportTask reportObj,
			final UpdateResult cb) {
		Runnable operation = new Runnable() {
			public void run() {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				if (db != null && db.isOpen()) {
					ContentValues cv = new ContentValues();
					int reportCount = reportObj.getReportCount() + 1;
					reportObj.setReportCount(reportCount);
					cv.put("report_count", reportCount);

					db.update(ReportDBHelper.TABLE_NAME, cv, "_id=?",
							new String[] { "" + reportObj.getRecordId() });
					db.close();
				}

				if (cb != null) {
					cb.onUpdated(reportObj);
				}

			}
		};
		dbOperateHandler.post(operation);
	}

	/**
	 * Runs on the caller's thread, not the handler thread, and returns 0 whatever happens.
	 */
	public int deleteReportRecord(int recordId) {

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		if (db != null && db.isOpen()) {
			db.execSQL("delete from " + ReportDBHelper.TABLE_NAME
					+ " where _id='" + recordId + "'");
			db.close();
		}
		return 0;
	}

	/**
	 * Must run before any other method, because it creates the helper and starts the thread whose
	 * looper backs dbOperateHandler. Calling it again starts another thread and replaces the
	 * handler.
	 */
	public void initialize(Context context) {
		dbHelper = new ReportDBHelper(context);
		HandlerThread handlerThread = new HandlerThread("db_operate_thread");
		handlerThread.start();
		dbOperateHandler = new Handler(handlerThread.getLooper());
	}

	/**
	 * Blocking form of the insert that runs on the caller's thread and keeps reportCount
	 * unchanged. Any Throwable, including one from opening the database, is logged and not
	 * rethrown.
	 */
	public void insertSyn(ReportTask reportObj) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();

			if (db == null || !db.isOpen()) {
				return;
			}
			ContentValues cv = new ContentValues();
			String httpParams = reportObj.getRequestParams();
			// 经RequestParams加密保存
			if (!TextUtils.isEmpty(httpParams)) {
				CryptUtils cu = new CryptUtils(getCryptText());
				httpParams = cu.encrypt(httpParams);
				cv.put("http_request_params", httpParams);
			}

			String httpHead = reportObj.getRequestHead();
			if (!TextUtils.isEmpty(httpHead)) {
				CryptUtils cuH = new CryptUtils(getCryptText());
				httpHead = cuH.encrypt(httpHead);
				cv.put("http_request_head", httpHead);
			}

			String method = reportObj.getMethod();
			cv.put("method", method);

			String url = reportObj.getUrl();
			CryptUtils cuU = new CryptUtils(getCryptText());
			url = cuU.encrypt(url);
			cv.put("url", url);

			int reportCount = reportObj.getReportCount();
			cv.put("report_count", reportCount);

			db.insert(ReportDBHelper.TABLE_NAME, null, cv);

			db.close();
		} catch (Throwable e) {
			Log.e(TAG, "Method:insertSyn Error:" + e.getMessage());
			e.printStackTrace();
		}
	}

	public void notifyDdUpdate() {
	}

	/**
	 * Called from ReportDBHelper.onUpgrade. The work is posted, so it runs later on the handler
	 * thread rather than inside onUpgrade.
	 */
	public void onDbUpgrade() {
		Runnable operation = new Runnable() {
			public void run() {

				SQLiteDatabase db = dbHelper.getReadableDatabase();
				List<ReportTask> reportList = new ArrayList<ReportTask>();

				if (db != null && db.isOpen()) {
					String table = ReportDBHelper.TABLE_NAME;
					Cursor cursor = db.query(table, null, null, null, null,
							null, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							// Every row is copied into memory before the table is dropped and
							// recreated. _id is not copied, so reinserted rows get new ids and a
							// recordId held elsewhere no longer matches.
							int totalCount = cursor.getCount();

							for (int i = 0; i < totalCount; i++) {
								String httpReqH = cursor.getString(cursor
										.getColumnIndex("http_request_head"));
								String httpReqP = cursor.getString(cursor
										.getColumnIndex("http_request_params"));
								String method = cursor.getString(cursor
										.getColumnIndex("method"));
								String url = cursor.getString(cursor
										.getColumnIndex("url"));

								ReportTask reportObj = new ReportTask();
								reportObj.setReportCount(cursor.getInt(cursor
										.getColumnIndex("report_count")));
								reportObj.setMethod(method);
								// URL, params and header stay in their stored encrypted form and
								// are reinserted unchanged, so no key is used on this path.
								reportObj.setUrl(url);
								reportObj.setRequestParams(httpReqP);
								reportObj.setRequestHead(httpReqH);
								reportList.add(reportObj);

								cursor.moveToNext();
							}
						}

						cursor.close();
					}

					// 删除全部表数据
					dbHelper.dropTable(db);

					// 重新创建表
					dbHelper.onCreate(db);

					// 恢复数据
					if (reportList != null && !reportList.isEmpty()) {
						final int size = reportList.size();

						if (db != null && db.isOpen()) {

							ContentValues cv = null;
							for (int i = 0; i < size; i++) {
								try {
									// A row that fails to insert is printed and skipped, and the
									// loop goes on with the next one.
									ReportTask reportObj = reportList.get(i);
									cv = new ContentValues();
									cv.put("report_count",
											reportObj.getReportCount());

									String httpParams = reportObj
											.getRequestParams();
									if (!TextUtils.isEmpty(httpParams)) {
										cv.put("http_request_params",
												httpParams);
									}

									String httpHead = reportObj
											.getRequestHead();
									if (!TextUtils.isEmpty(httpHead)) {
										cv.put("http_request_head", httpHead);
									}

									String method = reportObj.getMethod();
									cv.put("method", method);

									String url = reportObj.getUrl();
									cv.put("url", url);

									// 不做切割与操作，直接插入数据表
									db.insert(ReportDBHelper.TABLE_NAME,
											null, cv);

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							db.close();
						}

					}

					db.close();
				}
			}
		};
		dbOperateHandler.post(operation);

	}

	/**
	 * From API 18 on, quitSafely lets messages that are already due run, drops delayed ones and
	 * then ends the looper. Older versions use quit, which drops everything pending. Work posted
	 * after either call does not run.
	 */
	@SuppressLint("NewApi")
	public void stop() {
		if (dbOperateHandler != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				dbOperateHandler.getLooper().quitSafely();
			} else {
				dbOperateHandler.getLooper().quit();
			}
		}
	}
}
