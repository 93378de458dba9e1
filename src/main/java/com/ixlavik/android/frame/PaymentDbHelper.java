package com.ixlavik.android.frame;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlavik.lib.db.LocalDatabase;
import com.ixlavik.lib.js.ActivityJsListener;

/** The payment database: paid records and the carrier SMS messages sent. */
final class PaymentDbHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;

    PaymentDbHelper(Context context) {
        super(context, ActivityJsListener.getDatabaseName(), null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS p_paid_records(_id INTEGER PRIMARY KEY AUTOINCREMENT, _date TEXT, "
                + "_method INTEGER, _amount_paid REAL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS p_messages(_id INTEGER PRIMARY KEY AUTOINCREMENT, _code INTEGER, "
                + "_method INTEGER, _amount REAL, _t INTEGER, _ign INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // a database copied from the old SDK may lack the tables
        onCreate(db);
    }

    LocalDatabase getDatabase() {
        return new LocalDatabase(getWritableDatabase());
    }
}
