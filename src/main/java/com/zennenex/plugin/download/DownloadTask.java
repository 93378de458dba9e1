package com.zennenex.plugin.download;

import android.content.ContentValues;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one part of a file: an HTTP GET with "Range: bytes=from-rangeEnd" (from = rangeStart + what is already
 * there; open-ended when rangeEnd is 0, the whole-file case), written into the file at that offset. The record's
 * progress is kept in the DownloadDatabase as it goes, so a paused or failed part resumes where it stopped.
 * States: 2 paused, 3 running, 4 complete, 5 failed, 6 cancelled.
 */
public class DownloadTask implements Runnable {

    private final String path;
    private final DownloadRecord record;
    private TaskCallback callback;
    private volatile int state;
    private volatile boolean pauseRequested;
    volatile long downloadedBytes;

    public DownloadTask(String path, DownloadRecord record) {
        this.path = path;
        this.record = record;
        this.downloadedBytes = record.downloaded;
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public int getState() {
        return state;
    }

    public DownloadRecord getRecord() {
        return record;
    }

    /** Stops the running part after the bytes in hand are written. */
    public void pause() {
        pauseRequested = true;
    }

    /** Withdraws a pause not yet taken. */
    public void resume() {
        pauseRequested = false;
    }

    public long getDownloaded() {
        return downloadedBytes;
    }

    /** bytes/s */
    public long getSpeed() {
        return record.getSpeed();
    }

    /** @return ms left at the current speed, Long.MAX_VALUE when unknown */
    public long getRemainingTime() {
        long speed = getSpeed();
        if (speed <= 0 || record.rangeEnd <= 0) {
            return Long.MAX_VALUE;
        }
        return (record.rangeEnd - record.rangeStart + 1 - record.downloaded) * 1000 / speed;
    }

    @Override
    public void run() {
        pauseRequested = false;
        report(3);
        long begin = System.currentTimeMillis();
        long consumedBefore = record.timeConsume;
        HttpURLConnection conn = null;
        RandomAccessFile file = null;
        try {
            long from = record.rangeStart + record.downloaded;
            if (record.rangeEnd > 0 && from > record.rangeEnd) {
                report(4);
                return;
            }
            conn = (HttpURLConnection) new URL(record.url).openConnection();
            conn.setRequestProperty("Range", "bytes=" + from + "-" + (record.rangeEnd > 0 ? record.rangeEnd : ""));
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + record.url);
            }
            if (code == HttpURLConnection.HTTP_OK && from > 0) {
                if (record.rangeStart != 0 || record.rangeEnd > 0) {
                    throw new IOException("Range not honoured for " + record.url);
                }
                record.downloaded = 0;
                downloadedBytes = 0;
                from = 0;
            }
            file = new RandomAccessFile(path, "rw");
            file.seek(from);
            InputStream in = conn.getInputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                file.write(buffer, 0, n);
                record.downloaded += n;
                downloadedBytes = record.downloaded;
                record.timeConsume = consumedBefore + System.currentTimeMillis() - begin;
                save();
                synchronized (callback) {
                    callback.onProgress();
                }
                if (pauseRequested) {
                    report(2);
                    return;
                }
            }
            report(4);
        } catch (Exception e) {
            Log.w("DownloadTask", "part " + record.id + " failed: " + e);
            report(5);
        } finally {
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void save() {
        ContentValues values = new ContentValues();
        values.put("downloaded", record.downloaded);
        values.put("time_consume", record.timeConsume);
        values.put("state", record.state);
        DownloadDatabase.getInstance(null).updateRecord(record.id, values);
    }

    /** Enters the state and tells the callback, under its lock, so it sees every part's state settled. */
    private void report(int newState) {
        synchronized (callback) {
            state = newState;
            record.state = newState;
            save();
            if (newState == 3) {
                callback.onTaskStart(this);
            } else if (newState == 2) {
                callback.onTaskPause(this);
            } else if (newState == 4) {
                callback.onTaskComplete(this);
            } else if (newState == 5) {
                callback.onTaskException(this);
            }
        }
    }
}
