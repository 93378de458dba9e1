/*
 * Caches report items in the report_cgi table as Java-serialized blobs, grouped by a type string.
 * saveByType replaces the whole set for a type, loadByType reads it back by deserializing each
 * row, and deleteByType clears it. All three are static synchronized, so they share the class lock
 * and never interleave with each other within one process.
 */
package com.tencent.ysdk.module.report.impl.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.ysdk.framework.database.BaseTableModel;
import com.tencent.ysdk.libware.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportTableModel extends BaseTableModel {

	protected static final String[] COLUMNS = new String[]{"key"};

	/**
	 * A null or empty type deletes nothing; database errors are logged, not thrown.
	 */
	public synchronized static void deleteByType(String type) {
		if (!TextUtils.isEmpty(type)) {
			try {
				ReportDbHelper.getInstance().delete("report_cgi", "type = ?", new String[]{type});
			} catch (Exception e) {
				Logger.error("YSDK_ReportTableModel", e);
			}
		}
	}

	public synchronized static void saveByType(String type, List reportContentList) {
		ContentValues contentValues;
		ObjectOutputStream objectOutputStream;
		ByteArrayOutputStream byteArrayOutputStream;

		// The list must be non-null. An empty list returns before the old rows are deleted, so
		// those rows survive.
		int size = reportContentList.size();
		if (size == 0) {
			return;
		}

		// Only the first 20 items are considered. With 25 items, indices 0 to 19 are stored, and
		// any null among them is skipped, so fewer rows can result.
		int MAX_SIZE = 20;
		int cacheNum = size <= MAX_SIZE ? size : MAX_SIZE;

		if (!TextUtils.isEmpty(type)) {
			// Old rows are removed before the transaction begins, so a rolled-back insert loop
			// leaves the type with no cached rows.
			deleteByType(type);

			ReportDbHelper.getInstance().getWritableDatabase().beginTransaction();

			try {
				contentValues = new ContentValues();
				for (int i = 0; i < cacheNum; ++i) {
					Serializable cachedItem = (Serializable) reportContentList.get(i);
					if (cachedItem == null) {
						continue;
					}

					// contentValues is reused for every row and cleared after each insert, so no
					// value carries over into the next row.
					contentValues.put("type", type);

					// Each item is serialized into its own byte buffer, which becomes that row's
					// blob column.
					byteArrayOutputStream = new ByteArrayOutputStream(512);
					objectOutputStream = null;
					try {
						objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
						objectOutputStream.writeObject(cachedItem);
					} catch (IOException e) {
					} finally {
						if (objectOutputStream != null) {
							try {
								objectOutputStream.close();
							} catch (IOException e) {
							}
						}
						try {
							byteArrayOutputStream.close();
						} catch (IOException e) {
						}
					}

					contentValues.put("blob", byteArrayOutputStream.toByteArray());
					ReportDbHelper.getInstance().insert("report_cgi", null, contentValues);
					contentValues.clear();
				}
				// This line is reached only if every insert ran without throwing; otherwise
				// endTransaction rolls the inserts back.
				ReportDbHelper.getInstance().getWritableDatabase().setTransactionSuccessful();
			} catch (Exception e) {
				Logger.error("YSDK_ReportTableModel", e);
			} finally {
				ReportDbHelper.getInstance().getWritableDatabase().endTransaction();
			}
		}
	}

	public synchronized static List loadByType(String type) {
		// The returned list is synchronized. It is empty, never null, when the type is empty, no
		// row matches or the query fails.
		List cachedList = Collections.synchronizedList(new ArrayList());
		if (!TextUtils.isEmpty(type)) {
			ObjectInputStream objectInputStream;
			byte[] cachedData;
			Cursor cursor = null;

			try {
				cursor = ReportDbHelper.getInstance().query("report_cgi", null, "type = ?", new String[]{type}, null, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						cachedData = cursor.getBlob(cursor.getColumnIndex("blob"));
						ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(cachedData);
						objectInputStream = null;
						Serializable item = null;
						try {
							objectInputStream = new ObjectInputStream(byteArrayInputStream);
							item = (Serializable) objectInputStream.readObject();
						} catch (Exception e) {
						} finally {
							if (objectInputStream != null) {
								try {
									objectInputStream.close();
								} catch (IOException e) {
								}
							}
							try {
								byteArrayInputStream.close();
							} catch (IOException e) {
							}
						}


						// Rows whose blob fails to deserialize leave item null and are left out,
						// so the list can be shorter than the row count.
						if (item != null) {
							cachedList.add(item);
						}
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				Logger.error("YSDK_ReportTableModel", e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return cachedList;
	}

}
