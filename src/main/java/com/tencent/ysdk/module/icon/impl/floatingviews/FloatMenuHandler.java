/*
 * Runs on the looper it is given and turns message code 1, whose obj is the freed-memory amount as
 * a Long, into a call to showMemFreeTips; other codes are ignored.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class FloatMenuHandler extends Handler {
    final FloatMenuView outer;

    FloatMenuHandler(FloatMenuView outer, Looper looper) {
        super(looper);
        this.outer = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                outer.showMemFreeTips((Long) msg.obj);
        }
    }
}
