package com.zennenex.plugin.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads (table download) and their ranged parts (table record, one row per DownloadRecord).
 * The first getInstance call must pass a context.
 */
public final class DownloadDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "zennenex_download.db";

    private static DownloadDatabase instance;

    private DownloadDatabase(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized DownloadDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE download (id INTEGER PRIMARY KEY, url TEXT, path TEXT, size INTEGER DEFAULT -1, status INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE record (id INTEGER PRIMARY KEY AUTOINCREMENT, download_id INTEGER, range_start INTEGER,"
                + " range_end INTEGER, downloaded INTEGER DEFAULT 0, time_consume INTEGER DEFAULT 0, file_size INTEGER DEFAULT 0,"
                + " state INTEGER DEFAULT 0, timestamp INTEGER, url TEXT, retry_times INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insertRecord(DownloadRecord r) {
        ContentValues values = new ContentValues();
        values.put("download_id", r.downloadId);
        values.put("range_start", r.rangeStart);
        values.put("range_end", r.rangeEnd);
        values.put("downloaded", r.downloaded);
        values.put("time_consume", r.timeConsume);
        values.put("file_size", r.fileSize);
        values.put("state", r.state);
        values.put("timestamp", r.timestamp);
        values.put("url", r.url);
        values.put("retry_times", r.retryTimes);
        return getWritableDatabase().insert("record", null, values);
    }

    public List<DownloadRecord> queryRecords(long downloadId) {
        List<DownloadRecord> records = new ArrayList<DownloadRecord>();
        Cursor c = getReadableDatabase().query("record", null, "download_id=?", new String[]{downloadId + ""}, null, null, "id");
        while (c.moveToNext()) {
            DownloadRecord r = new DownloadRecord();
            r.id = c.getLong(c.getColumnIndex("id"));
            r.downloadId = c.getLong(c.getColumnIndex("download_id"));
            r.rangeStart = c.getLong(c.getColumnIndex("range_start"));
            r.rangeEnd = c.getLong(c.getColumnIndex("range_end"));
            r.downloaded = c.getLong(c.getColumnIndex("downloaded"));
            r.timeConsume = c.getLong(c.getColumnIndex("time_consume"));
            r.fileSize = c.getLong(c.getColumnIndex("file_size"));
            r.state = c.getInt(c.getColumnIndex("state"));
            r.timestamp = c.getLong(c.getColumnIndex("timestamp"));
            r.url = c.getString(c.getColumnIndex("url"));
            r.retryTimes = c.getInt(c.getColumnIndex("retry_times"));
            records.add(r);
        }
        c.close();
        return records;
    }

    /**
     * Updates the download's row, creating it on first use.
     */
    public void updateDownload(long id, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        if (db.update("download", values, "id=?", new String[]{id + ""}) == 0) {
            ContentValues row = new ContentValues(values);
            row.put("id", id);
            db.insert("download", null, row);
        }
    }

    public void updateRecord(long id, ContentValues values) {
        if (values.size() > 0) {
            getWritableDatabase().update("record", values, "id=?", new String[]{id + ""});
        }
    }
}
