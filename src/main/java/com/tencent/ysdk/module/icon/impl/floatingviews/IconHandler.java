package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class IconHandler extends Handler {
    final FloatingIconView owner;

    IconHandler(FloatingIconView owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                owner.fadeOut();
                break;
            case -1:
                owner.slideToEdge();
                break;
            default:
                break;
        }
    }
}
