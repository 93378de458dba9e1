package com.ixlavik.android.ct;

import com.ixlavik.lib.plugin.PluginResultHandler;

/**
 * 电信支付中的回调，CancelNotifier / ErrorNotifier 通知它
 */
final class CtPayHolder {
    PluginResultHandler resultHandler;

    CtPayHolder(PluginResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }
}
