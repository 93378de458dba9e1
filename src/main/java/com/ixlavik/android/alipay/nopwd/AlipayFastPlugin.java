package com.ixlavik.android.alipay.nopwd;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.internal.ServerError;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.ThirdPayPaymentAbstract;
import com.ixlavik.lib.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 支付宝免密支付 (快付, 157): 确认框 → 服务器按签约协议扣款; 未签约时先在支付宝签约再扣款 → 支付成功页。
 * 另提供签约协议的查询、短信签约、验证与解约。
 */
public class AlipayFastPlugin extends ThirdPayPaymentAbstract {
    private static final String TAG = "AlipayFastPlugin";

    static AlipayFastPlugin instance;
    static PaymentDialog paymentDialog;

    boolean agreementSigned = false;
    boolean isSubscription = false;
    AgreementSign signDialog;

    private PaymentResult resultDialog;
    private PluginResultHandler resultHandler;
    private HashMap<String, Object> payParams;
    private Activity activity;
    private String signInfo;

    public AlipayFastPlugin() {
        instance = this;
    }

    @Override
    protected void onInitialize(Context context) {
    }

    @Override
    public boolean isEnabled() {
        try {
            Class.forName("com.alipay.sdk.app.PayTask", false, getClass().getClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void pay(HashMap<String, Object> params, PluginResultHandler handler) {
        LogUtil.i(TAG, "pay " + params.get("id"));
        instance = this;
        payParams = params;
        resultHandler = handler;
        activity = (Activity) params.get("context");
        isSubscription = Boolean.TRUE.equals(params.get("subscription"));
        agreementSigned = false;
        signInfo = null;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                paymentDialog = new PaymentDialog(activity, String.valueOf(payParams.get("name")), price(),
                        new AlipayPaymentListener(AlipayFastPlugin.this));
                paymentDialog.show();
            }
        });
    }

    private float price() {
        Object price = payParams.containsKey("order.price") ? payParams.get("order.price") : payParams.get("price");
        return price instanceof Number ? ((Number) price).floatValue() : 0F;
    }

    void createOrder() {
        deduct(false);
    }

    void createSubscriptionOrder() {
        deduct(true);
    }

    /** 服务器按签约协议扣款; 刚在支付宝签约时带上签约参数 */
    private void deduct(boolean subscription) {
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("order_id", payParams.get("order.id"));
        params.put("product_id", payParams.get("id"));
        params.put("price", String.valueOf(price()));
        if (subscription) {
            params.put("subscription", "1");
        }
        if (agreementSigned && signInfo != null) {
            params.put("sign_info", signInfo);
        }
        RequestExecutor.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Object response = RequestExecutor.makeBlockRequest("POST", "alipay_fast_pay", params, -1, null);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDeductResult(response);
                    }
                });
            }
        });
    }

    private void onDeductResult(Object response) {
        if (!(response instanceof String)) {
            fail(response instanceof ServerError ? ((ServerError) response).err_detail : "network error");
            return;
        }
        try {
            JSONObject answer = new JSONObject((String) response);
            String status = answer.optString("status");
            LogUtil.i(TAG, "alipay_fast_pay status = " + status);
            if ("TRADE_SUCCESS".equals(status)) {
                if (paymentDialog != null && paymentDialog.isShowing()) {
                    paymentDialog.dismiss();
                }
                String orderId = String.valueOf(payParams.get("order.id"));
                resultDialog = new PaymentResult(activity, price(),
                        new PaySuccessListener(this, "157", orderId, answer.optString("trade_no")));
                resultDialog.show();
            } else if ("UNSIGNED".equals(status) && !agreementSigned) {
                signInfo = answer.optString("sign_info");
                signDialog = new AgreementSign(activity, signInfo, new AlipaySignListener(this));
                signDialog.show();
            } else {
                fail(answer.optString("msg", status));
            }
        } catch (Exception e) {
            fail(e.toString());
        }
    }

    /** 支付失败: 提示原因, 回调 ERROR */
    private void fail(String msg) {
        dismissDialogs();
        AlipayFailDialog.getInstance().createDialog(activity, "支付失败: " + msg).show();
        onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, msg));
    }

    void paySuccessCallback(String payType, String orderId, Object obj) {
        LogUtil.i(TAG, "paySuccessCallback " + payType + " " + orderId);
        dismissDialogs();
        IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE).edit()
                .putBoolean("isAlipayFastUser", true).commit();
        JsonObject result = new JsonObject();
        result.addProperty("order_id", orderId);
        result.addProperty("trade_no", String.valueOf(obj));
        onHandlePluginResult(new PluginResult(PluginResult.Status.OK, result));
    }

    private void dismissDialogs() {
        if (paymentDialog != null && paymentDialog.isShowing()) {
            paymentDialog.dismiss();
        }
        if (signDialog != null && signDialog.isShowing()) {
            signDialog.dismiss();
        }
    }

    void onHandlePluginResult(PluginResult result) {
        PluginResultHandler handler = resultHandler;
        resultHandler = null;
        if (handler != null) {
            handler.onHandlePluginResult(result);
        }
    }

    @Override
    public void thirdPayAgreementQuery(PluginResultHandler callback) {
        agreementRequest("alipay_agreement_query", new HashMap<String, Object>(), callback);
    }

    @Override
    public void thirdPayAgreementSign(String phone, String loginId, PluginResultHandler callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        params.put("alipay_login_id", loginId);
        agreementRequest("alipay_agreement_sign", params, callback);
    }

    @Override
    public void thirdPaySignAckVerify(String ackNo, PluginResultHandler callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ack_no", ackNo);
        agreementRequest("alipay_agreement_verify", params, callback);
    }

    @Override
    public void thirdPayAgreementunsign(PluginResultHandler callback) {
        agreementRequest("alipay_agreement_unsign", new HashMap<String, Object>(), callback);
    }

    /** 签约协议请求: 成功时回调服务器应答 ({"status":..}) 并记下是否已签约, 否则回调 ERROR */
    private void agreementRequest(final String api, final HashMap<String, Object> params, final PluginResultHandler callback) {
        RequestExecutor.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Object response = RequestExecutor.makeBlockRequest("POST", api, params, -1, null);
                LogUtil.i(TAG, api + " => " + response);
                if (response instanceof String) {
                    String status = "";
                    try {
                        status = new JSONObject((String) response).optString("status");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(status)) {
                        IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE)
                                .edit().putBoolean("isAlipayFastUser", "NORMAL".equals(status)).commit();
                    }
                    callback.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, (String) response));
                } else {
                    callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,
                            response instanceof ServerError ? ((ServerError) response).err_detail : "network error"));
                }
            }
        });
    }
}
