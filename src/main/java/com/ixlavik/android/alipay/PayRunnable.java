package com.ixlavik.android.alipay;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

final class PayRunnable implements Runnable {
    final AlipayPlugin plugin;
    final Activity activity;
    final String orderInfo;

    PayRunnable(AlipayPlugin plugin, Activity activity, String orderInfo) {
        this.plugin = plugin;
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        // 构造PayTask 对象, 调用支付接口，获取支付结果
        String result = new PayTask(activity).pay(orderInfo, true);
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = result;
        plugin.handler.sendMessage(msg);
    }
}
