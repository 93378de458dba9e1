/*
 * Logs SMS-related rows in the p_messages table of PaymentPlugin's LocalDatabase and summarizes
 * them. Rows with _code -1 and rows with any other code form two separate streams: loadPendingSms
 * and markIgnoredUpTo work on the other codes, and loadRecentSmsTotal and markSpecialIgnoredUpTo
 * work on -1. A row counts only while _ign is 0. Each load returns the _id of a counted row, so
 * the matching mark method can set _ign to 1 up to that id and take those rows out of later
 * summaries.
 */
package com.ixlavik.android.frame.sms;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.ixlavik.android.frame.PaymentPlugin;
import com.ixlavik.lib.config.SdkConfig;
import com.ixlavik.lib.db.LocalDatabase;

public final class SmsData {

    private static final String logTag = "SmsData";

    public static void insertMessage(int code, int methodId, float amount) {
        LocalDatabase db = PaymentPlugin.getInstance().getHandler();
        ContentValues values = new ContentValues();
        values.put("_code", code);
        values.put("_method", methodId);
        values.put("_amount", amount);
        // _t holds play-clock seconds at insert time, not wall-clock time; both loaders compare
        // against it.
        values.put("_t", PlayTimeClock.getInstance().getPlayedTime());
        db.insert("p_messages", values);
    }

    static PendingSms loadPendingSms() {
        LocalDatabase db = PaymentPlugin.getInstance().getHandler();

        long t = 0;

        // The newest row is the one with the largest _id; its _t is used only as lastTimeSecs.
        Cursor cursor = db.rawQuery("SELECT _t FROM p_messages "
                + "WHERE _code != -1 AND _ign = 0 ORDER BY _id DESC LIMIT 1", null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                t = cursor.getLong(0);
            }
            cursor.close();
        }

        PendingSms pendingSms = null;

        // A t of 0 means there is no counted row, or the newest row was stamped at played time 0;
        // in both cases the method returns null.
        if (t != 0) {
            cursor = db.rawQuery("SELECT _id FROM p_messages "
                    + "WHERE _code != -1 AND _ign = 0", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (pendingSms == null) {
                        pendingSms = new PendingSms();
                    }
                    pendingSms.count++;
                    pendingSms.lastTimeSecs = t;
                    // After the loop, id holds the _id of the last row read and count holds the
                    // number of counted rows.
                    pendingSms.id = cursor.getLong(0);
                }
                cursor.close();
            }
        }
        return pendingSms;
    }

    static void markIgnoredUpTo(long maxId) {
        LocalDatabase db = PaymentPlugin.getInstance().getHandler();

        db.execSQL("UPDATE p_messages SET _ign = 1 WHERE _code != -1 AND _ign = 0 AND _id <= " + maxId, null);
    }

    static final class RecentSmsTotal {

        long lastTimeSecs;

        float totalAmount;

        int count;

        long id;
    }

    /**
     * Load recent total amount in a duration [lastTime - interval, lastTime].
     */
    static RecentSmsTotal loadRecentSmsTotal(long interval) {
        LocalDatabase db = PaymentPlugin.getInstance().getHandler();

        long t = 0;
        Cursor cursor = db.rawQuery("SELECT _t FROM p_messages "
                + "WHERE _code = -1 AND _ign = 0 ORDER BY _id DESC LIMIT 1", null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                t = cursor.getLong(0);
            }
            cursor.close();
        }

        RecentSmsTotal recentSmsTotal = null;

        if (t != 0) {
            // Example: a newest -1 row at _t 1000 with interval 300 sums the counted -1 rows whose
            // _t lies in 700..1000 inclusive.
            cursor = db.rawQuery("SELECT _id, _amount FROM p_messages "
                    + "WHERE _code = -1 AND _ign = 0 AND _t >= ? AND _t <= ?",
                    new String[]{"" + (t - interval), "" + t});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (recentSmsTotal == null) {
                        recentSmsTotal = new RecentSmsTotal();
                    }
                    recentSmsTotal.lastTimeSecs = t;
                    recentSmsTotal.totalAmount += cursor.getFloat(1);
                    recentSmsTotal.count++;
                    recentSmsTotal.id = cursor.getLong(0);
                }

                if (recentSmsTotal != null) {
                    // Logged only when SdkConfig.debug is set.
                    if (SdkConfig.debug) {
                        Log.d(logTag,
                                "lastTimeSecs=" + recentSmsTotal.lastTimeSecs
                                        + ", totalAmount=" + recentSmsTotal.totalAmount
                                        + ", count=" + recentSmsTotal.count
                                        + ", id=" + recentSmsTotal.id
                        );
                    }
                }
                cursor.close();
            }
        }
        return recentSmsTotal;
    }

    static void markSpecialIgnoredUpTo(long maxId) {
        LocalDatabase db = PaymentPlugin.getInstance().getHandler();
        db.execSQL("UPDATE p_messages SET _ign = 1 WHERE _code = -1 AND _ign = 0 AND _id <= " + maxId, null);
    }

    static final class PendingSms {

        long lastTimeSecs;

        int count;

        long id;
    }
}
