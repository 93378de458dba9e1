/*
 * Payment plugin that starts the Payeco payment activity and waits for its result through a
 * broadcast receiver. `pay` records the payment ids, reports an entry event, and registers the
 * receiver. It then reads the signed request from `extra` and launches the activity through
 * `startPay`. The result later comes back to `PayecoBroadcastReceiver`, which calls the handler
 * and then unregisters itself via `UnregisterListener`. `onDestroy` unregisters a receiver that is
 * still pending.
 */
package com.ixlavik.android.ylpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.DeviceUtil;
import com.ixlavik.lib.utils.LogUtil;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YlpayChargePlugin extends AbstractPaymentPlugin {
    private final String tag = "YlpayChargePlugin";
    /**
     * These two fields are package-private so that UnregisterListener can unregister the receiver
     * and clear it.
     */
    PayecoBroadcastReceiver receiver = null;
    Activity activity = null;
    private String paymentId = "";
    private String methodId = "";
    private String payFrom = "";

    public YlpayChargePlugin() {
    }

    @Override
    public void pay(HashMap<String, Object> params, final PluginResultHandler handler) {
        LogUtil.i("YlpayChargePlugin", params.toString());
        this.paymentId = (String) params.get("id");
        this.payFrom = (String) params.get("pay_from");
        this.methodId = (String) params.get("methodid");
        LogUtil.d("YlpayChargePlugin", "yelian pay_from = "
                + this.payFrom);
        // The caller must pass an Activity under context, because it is used both to register the
        // receiver and to start the payment screen.
        this.activity = ((Activity) params.get("context"));

        if (payFrom.equals(Count.VALUE_PAY_FROM_LDB)) {
            Count.onActionReportEvent(paymentId, Count.YLPAY_PAY_FROM_LDB_ENTER, payFrom, methodId);
        } else if (payFrom.equals(Count.VALUE_PAY_FROM_LDMEMBER)) {
            Count.onActionReportEvent(paymentId, Count.YLPAY_PAY_FROM_LDMEMBER_ENTER, payFrom, methodId);
        } else {
            Count.onActionReportEvent(paymentId, Count.YILIAN_CLICK, payFrom, methodId);
        }

        // The receiver is registered before the payment screen starts, so the result broadcast
        // cannot arrive with no one listening.
        registerReceiver(handler);

        String extra = null;

        // For LDB and LDMEMBER, extra comes straight from params. Otherwise it is read from the
        // nested result.payment map.
        if (payFrom.equals(Count.VALUE_PAY_FROM_LDB) || payFrom.equals(Count.VALUE_PAY_FROM_LDMEMBER)) {
            extra = (String) params.get("extra");
        } else {
            Map<String, Object> payment = (Map<String, Object>) params
                    .get("result.payment");
            LogUtil.d("YlpayChargePlugin", "ylpay result.payment="
                    + payment.toString());

            extra = (String) payment.get("extra");
        }
        LogUtil.d("YlpayChargePlugin", "ylpay extra=" + extra);
        // When extra is empty, the handler gets ERROR at once, but the receiver registered above
        // stays in place.
        if ((extra == null) || (TextUtils.isEmpty(extra))) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,
                    "extras is null."));
        } else {
            startPay(this.activity, extra);
        }
    }

    private void registerReceiver(PluginResultHandler handler) {
        // Only one receiver exists at a time. A second pay call while one is pending keeps the
        // first receiver, along with its handler and ids.
        if (this.receiver == null) {
            this.receiver = new PayecoBroadcastReceiver(handler, this.paymentId, payFrom, this.methodId, new UnregisterListener(this));

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.skynet.charge.android.ylpay");
            intentFilter.addCategory("android.intent.category.DEFAULT");

            this.activity.registerReceiver(this.receiver, intentFilter);
        }
    }

    private void startPay(Activity mActivity, String extras) {
        try {
            JSONObject extrasObj = new JSONObject(extras);
            // Only a RetCode of 0000 launches payment. RetCode and RetMsg are removed, and the
            // remaining JSON is passed on as upPay.Req.
            if ((extrasObj.has("RetCode"))
                    && ("0000".equals(extrasObj.getString("RetCode")))) {
                extrasObj.remove("RetCode");
                extrasObj.remove("RetMsg");
                String upPayReq = extrasObj.toString();
                LogUtil.i("YlpayChargePlugin", "请求易联支付插件，参数："
                        + upPayReq);

                Intent intent = new Intent(mActivity, PayecoPluginLoadingActivity.class);

                intent.putExtra("upPay.Req", upPayReq);
                intent.putExtra("Broadcast", "com.skynet.charge.android.ylpay");
                intent.putExtra("Environment", "01");

                mActivity.startActivity(intent);
            } else if (extrasObj.has("RetMsg")) {
                // The duration 1 is the value of Toast.LENGTH_LONG.
                Toast.makeText(mActivity, extrasObj.getString("RetMsg"), 1)
                        .show();
                LogUtil.e("test", extrasObj.getString("RetMsg"));
            } else {
                Toast.makeText(mActivity, "返回数据有误:" + extrasObj, Toast.LENGTH_LONG).show();
                LogUtil.e("test", "返回数据有误:" + extrasObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onInitialize(Context applicationContext) {
    }

    @Override
    public void onDestroy(Activity activity) {
        LogUtil.i("YlpayChargePlugin", "onDestroy");
        super.onDestroy(activity);
        // The activity is cleared only when a receiver was still registered.
        if ((this.activity != null)
                && (this.receiver != null)) {
            this.activity.unregisterReceiver(this.receiver);
            this.receiver = null;
            this.activity = null;
        }
    }

    @Override
    public boolean isTransactionSuccess(int requestCode, int resultCode,
                                           Intent data) {
        // This always returns false, so success is never taken from an activity result and comes
        // only through the broadcast.
        return false;
    }

    @Override
    public boolean shouldFilter(HashMap<String, Object> payConfig) {
        boolean hasSim = DeviceUtil.hasSimCard(IxlavikCache.get().getApplicationContext());

        // The plugin is filtered out on devices with no SIM card.
        return !hasSim;
    }

    public interface ReceiverCallback {
        void onUnregister();
    }

    @Override
    public boolean isEnabled() {
        boolean r = false;
        try {
            // The class is looked up without being initialized, so the plugin counts as enabled
            // only when the Payeco library is on the classpath.
            Class.forName("com.payeco.android.plugin.PayecoPluginLoadingActivity", false, getClass().getClassLoader());
            r = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return r;
    }

    @Override
    public void orderCreateBeforePaid(HashMap<String, Object> orderParams) {
        super.orderCreateBeforePaid(orderParams);
        // Every order created through this plugin is tagged with a payeco_version entry.
        orderParams.put("payeco_version", "2.0.0");
    }
}
