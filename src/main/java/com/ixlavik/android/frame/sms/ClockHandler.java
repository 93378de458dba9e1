/*
 * Runs the play clock on a background looper: message 1 adds 4 to playedTime and re-posts itself
 * after 4000 ms, and message 2 saves through access$4300.
 */
package com.ixlavik.android.frame.sms;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ClockHandler extends Handler {

    final PlayTimeClock clock;

    ClockHandler(PlayTimeClock clock, Looper looper) {
        super(looper);
        this.clock = clock;
    }

    @Override
    public final void handleMessage(Message msg) {
        int what = msg.what;

        // 1: tick every 4 seconds, 2: save the played time
        if (what == 1) {
            clock.playedTime += 4;
            // Saves on every second tick: starting from 100, 104 does not save and 108 does.
            if ((clock.playedTime - clock.startPlayedTime) % 8 == 0) {
                sendEmptyMessage(2);
            }
            sendEmptyMessageDelayed(1, 4 * 1000);
        } else if (what == 2) {
            PlayTimeClock.access$4300(clock);
        }
    }
}
