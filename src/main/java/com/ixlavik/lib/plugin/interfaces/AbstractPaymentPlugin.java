package com.ixlavik.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/** Base of the payment-method plugins: pay() answers through the handler; the rest has defaults. */
public abstract class AbstractPaymentPlugin extends AbstractPlugin implements PaymentInterface, PayTypePlugin {

    public abstract void pay(HashMap<String, Object> params, PluginResultHandler handler);

    @Override
    public boolean isEnabled() {
        return true;
    }

    public boolean isInitialized() {
        return true;
    }

    public boolean shouldFilter(HashMap<String, Object> payConfig) {
        return false;
    }

    /**
     * @return 1 server order before paying, 2 after paid, 3 client order id, 4 none, 0 keep the method's settings
     */
    public int getCreateOrderPoint(PaymentMethod method) {
        return 0;
    }

    /** @return 2 for a casual-game order, 8 for an online charge */
    public int getOrderType() {
        return 2;
    }

    public String getPayChannelId() {
        return "";
    }

    public void orderCreateBeforePaid(HashMap<String, Object> args) {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public boolean isTransactionSuccess(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
