package com.dorribex.activity.v3.jsv2;

/**
 * 通知监听器发放奖品
 */
final class PrizesRunnable implements Runnable {
    final ConmonJs owner;
    final ConmonJs.JsListener listener;
    final String params;

    PrizesRunnable(ConmonJs owner, ConmonJs.JsListener listener, String params) {
        this.owner = owner;
        this.listener = listener;
        this.params = params;
    }

    @Override
    public final void run() {
        if (this.listener != null) {
            this.listener.onPutAwards2(this.params);
        }
    }
}
