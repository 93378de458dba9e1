/*
 * Receives the payment result broadcast sent back by the Payeco payment screen. It turns the
 * result into a `PluginResult` for the caller's handler and reports a matching statistics event.
 * Each outcome reports to one of three `Count` events, chosen by `payFrom`: the LDB event, the
 * LDMEMBER event, or the generic YILIAN event. When a response code is present, the receiver calls
 * `listener.onUnregister()` afterwards so the plugin can drop it.
 */
package com.ixlavik.android.ylpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayecoBroadcastReceiver extends BroadcastReceiver {
    private PluginResultHandler handler;
    private String paymentId = "";
    private String methodId = "";
    private String payFrom = "";
    private YlpayChargePlugin.ReceiverCallback listener = null;
    /**
     * This must equal the action that YlpayChargePlugin puts in its IntentFilter and passes as the
     * Broadcast extra. Otherwise the result never arrives here.
     */
    public static final String ACTION_YLPAY = "com.skynet.charge.android.ylpay";

    /**
     * The ids and payFrom are captured when the receiver is created, so every later broadcast is
     * reported against this one payment.
     */
    public PayecoBroadcastReceiver(PluginResultHandler handler, String paymentId, String payfrom, String methodId, YlpayChargePlugin.ReceiverCallback l) {
        this.handler = null;
        this.handler = handler;
        this.paymentId = paymentId;
        this.methodId = methodId;
        this.payFrom = payfrom;
        this.listener = l;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String strAction = intent.getAction();
        // Broadcasts with any other action are only logged, with no handler result and no
        // statistics.
        if (ACTION_YLPAY.equals(strAction)) {
            Bundle bd = intent.getExtras();
            // The result arrives as a JSON string under the upPay.Rsp extra.
            String strRsp = bd.getString("upPay.Rsp");// 支付结果通知
            LogUtil.i("YlpayChargePlugin", "接收到广播内容：" + strRsp);
            try {
                JSONObject jsonRsp = new JSONObject(strRsp);
                // If respCode is absent, nothing is reported and the receiver stays registered.
                if (jsonRsp.has("respCode")) {
                    String respCode = jsonRsp.getString("respCode");
                    // The code is mapped to a status: W101 becomes CANCEL, 0000 becomes OK, and
                    // any other value becomes ERROR, each with its matching statistics event.
                    if ("W101".equals(respCode)) {
                        this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
                        if (payFrom.equals(Count.VALUE_PAY_FROM_LDB)) {
                            Count.onActionReportEvent(paymentId, Count.YLPAY_PAY_FROM_LDB_CANCEL, payFrom, methodId);
                        } else if (payFrom.equals(Count.VALUE_PAY_FROM_LDMEMBER)) {
                            Count.onActionReportEvent(paymentId, Count.YLPAY_PAY_FROM_LDMEMBER_CANCEL, payFrom, methodId);
                        } else {
                            Count.onActionReportEvent(paymentId, Count.YILIAN_CANCEL, payFrom, methodId);
                        }
                    } else if ("0000".equals(respCode)) {
                        this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
                        if (payFrom.equals(Count.VALUE_PAY_FROM_LDB)) {
                            Count.onActionReportEvent(paymentId, Count.YLPAY_PAY_FROM_LDB_SUCCESS, payFrom, methodId);
                        } else if (payFrom.equals(Count.VALUE_PAY_FROM_LDMEMBER)) {
                            Count.onActionReportEvent(paymentId, Count.YLPAY_PAY_FROM_LDMEMBER_SUCCESS, payFrom, methodId);
                        } else {
                            Count.onActionReportEvent(paymentId, Count.YILIAN_SUCCESS, payFrom, methodId);
                        }
                    } else {
                        // If respDesc is missing, getString throws before the handler is called.
                        // The catch block then records a failure without delivering any result to
                        // the handler.
                        String errorDesc = jsonRsp.getString("respDesc");
                        LogUtil.i("YlpayChargePlugin", "错误代码："
                                + errorDesc);
                        this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
                        if (payFrom.equals(Count.VALUE_PAY_FROM_LDB)) {
                            Count.onActionReportEvent(paymentId, Count.YLPAY_PAY_FROM_LDB_FAIL, payFrom, methodId);
                        } else if (payFrom.equals(Count.VALUE_PAY_FROM_LDMEMBER)) {
                            Count.onActionReportEvent(paymentId, Count.YLPAY_PAY_FROM_LDMEMBER_FAIL, payFrom, methodId);
                        } else {
                            Count.onActionReportEvent(paymentId, Count.YILIAN_FAIL, payFrom, methodId);
                        }
                    }
                    // This runs for all three outcomes. It unregisters the receiver only after the
                    // handler has been told the result.
                    listener.onUnregister();
                }
            } catch (JSONException e) {
                // When the response cannot be parsed, a failure event is recorded, but the handler
                // gets no result and the receiver is not unregistered.
                if (payFrom.equals(Count.VALUE_PAY_FROM_LDB)) {
                    Count.onActionReportEvent(paymentId, Count.YLPAY_PAY_FROM_LDB_FAIL, payFrom, methodId);
                } else if (payFrom.equals(Count.VALUE_PAY_FROM_LDMEMBER)) {
                    Count.onActionReportEvent(paymentId, Count.YLPAY_PAY_FROM_LDMEMBER_FAIL, payFrom, methodId);
                } else {
                    Count.onActionReportEvent(paymentId, Count.YILIAN_FAIL, payFrom, methodId);
                }
                e.printStackTrace();
            }
        } else {
            LogUtil.e("YlpayChargePlugin", "接收到广播，但与注册的名称不一致["
                    + strAction + "]");
        }
    }
}
