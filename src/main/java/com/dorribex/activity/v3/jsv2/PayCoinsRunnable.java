package com.dorribex.activity.v3.jsv2;

/**
 * 通知监听器扣除游戏币
 */
final class PayCoinsRunnable implements Runnable {
    final ConmonJs owner;
    final ConmonJs.JsListener listener;
    final String params;

    PayCoinsRunnable(ConmonJs owner, ConmonJs.JsListener listener, String params) {
        this.owner = owner;
        this.listener = listener;
        this.params = params;
    }

    @Override
    public final void run() {
        if (this.listener != null) {
            this.listener.onPayMoney2(this.params);
        }
    }
}
