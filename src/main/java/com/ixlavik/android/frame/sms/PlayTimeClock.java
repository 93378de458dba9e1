/*
 * Counts seconds of play in one shared instance. The count is loaded from the default
 * SharedPreferences key played_time when the instance is built, advanced by a ClockHandler on its
 * own HandlerThread once start() runs, and written back by savePlayedTime. SmsData stamps each
 * stored row with getPlayedTime().
 */
package com.ixlavik.android.frame.sms;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;

import com.ixlavik.android.frame.PaymentPlugin;

public final class PlayTimeClock {

    private static final int MSG_TICK = 1;

    private static final int MSG_SAVE = 2;

    private static PlayTimeClock instance;

    /**
     * Taken from PaymentPlugin when the instance is built, so that context must already exist
     * before the first getInstance call.
     */
    Context context = PaymentPlugin.getInstance().getApplicationContext();

    private boolean started;
    long playedTime;
    /**
     * This relies on field order: context is set on the line above before loadPlayedTime runs.
     * startPlayedTime is the baseline ClockHandler uses to space out saves.
     */
    final long startPlayedTime = playedTime = loadPlayedTime();

    static void access$4300(PlayTimeClock clock) {
        clock.savePlayedTime();
    }

    public static PlayTimeClock getInstance() {
        if (instance == null) {
            instance = new PlayTimeClock();
        }
        return instance;
    }

    private PlayTimeClock() {
    }

    public void start() {
        // The started flag makes later calls do nothing, so only one clock thread is created.
        if (!started) {
            started = true;
            HandlerThread thread = new HandlerThread("clock_thread");
            thread.start();
            Handler handler = new ClockHandler(this, thread.getLooper());
            handler.sendEmptyMessageDelayed(MSG_TICK, 4000);
        }
    }

    private void savePlayedTime() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("played_time", playedTime);
        editor.commit();
    }

    long getPlayedTime() {
        return playedTime;
    }

    private long loadPlayedTime() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getLong("played_time", 0);
    }
}
