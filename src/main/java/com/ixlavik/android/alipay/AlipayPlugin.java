/*
 * Wraps the Alipay SDK as a payment plugin. pay() stores the request fields in instance state and
 * picks a company index from a cached config, or starts a background CompanyRequestTask when that
 * cache is missing or more than seven days old. processPay then builds the order string, signs it
 * with the key at that index and starts a PayRunnable on a new thread. PayResultHandler, created
 * below with this plugin, reads payFrom, payId, methodId, fromMaturity and resultHandler directly,
 * so these fields only describe the most recent pay() call. onAppInit registers an
 * AlipayUserMaturity under key "31".
 */
package com.ixlavik.android.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.bigdata.PayUserMaturityManager;
import com.ixlavik.lib.config.SdkConfig;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.internal.ResourceManager;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.OnAppInitListener;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.AppUtils;
import com.ixlavik.lib.utils.LogUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

/**
 * 支付宝外接插件的封装。
 *
 */
public class AlipayPlugin extends AbstractPaymentPlugin implements
        OnAppInitListener {
    private static final String LOG_TAG = "AlipayV2Plugin";

    private ResourceManager resourceManager;

    // 支付点，在创建支付订单接口的返回中有使用
    private static final int ORDER_POINT = 1;

    /**
     * Constructed with this plugin so it can read the per-payment fields and payParams. A Handler
     * built without a Looper argument binds to the looper of the thread that creates the plugin.
     */
    Handler handler = new PayResultHandler(this);

    /**
     * Set on every pay() call. processPay, doCallBack and PayResultHandler all send their outcome
     * through it, and each checks it for null first.
     */
    PluginResultHandler resultHandler;

    /**
     * These per-payment fields are overwritten by each pay() call. fromMaturity is only assigned
     * when payParams holds "from_maturity", so otherwise it keeps the value from an earlier
     * payment.
     */
    String payFrom = "";
    String payId = "";
    String methodId = "";
    HashMap<String, Object> payParams;
    boolean fromMaturity = false;
    /**
     * Static, so shared by every plugin instance. It selects the entry used from
     * AlipayKeys.partners, sellerIds and privateKeys, and pay() sets it from the cached company
     * config, or to 0 when that config cannot be read.
     */
    public static int companyIndex = 0;

    @Override
    protected void onInitialize(Context context) {
    }

    /**
     * A null or empty key returns null without consulting the resource manager.
     */
    public String getString(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return resourceManager.getString(key);
    }

    /**
     * Ten date digits from MMddHHmmss, followed by a random int, cut to 15 characters. For
     * example, 0315142530 plus 1234567890 gives 031514253012345. A negative int contributes its
     * minus sign to the result.
     */
    public static String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    private String getOrderInfo(HashMap<String, Object> payParams) {
        String orderId = (String) payParams.get("order.id");
        // Ids from the LDB or LD-member sources, and any id starting with "DD", are sent
        // unchanged. Every other id gets a "pk_" prefix, so "123" becomes "pk_123".
        if (payFrom.equals(Count.VALUE_PAY_FROM_LDB) || payFrom.equals(Count.VALUE_PAY_FROM_LDMEMBER) || orderId.startsWith("DD")) {
            //from ldb
        } else {
            orderId = "pk_" + orderId;
        }
        // 商品名称
        String name = (String) payParams.get("name");
        // 商品详情
        String desc = (String) payParams.get("desc");
        // "price" must be stored as a Float: a missing value fails on unboxing, and another type
        // throws ClassCastException. "order.price" replaces it when that key is present.
        float price = (Float) payParams.get("price");
        if (payParams.containsKey("order.price")) {
            price = (Float) payParams.get("order.price");
        }
        String platformCallback = "";
        // LDB and LD-member payments use fixed notify endpoints, with the test endpoint when
        // serverEnv is 3 or 4.
        if ((payFrom.equals(Count.VALUE_PAY_FROM_LDB) || payFrom.equals(Count.VALUE_PAY_FROM_LDMEMBER))) {
            if (SdkConfig.serverEnv == 3 || SdkConfig.serverEnv == 4) {
                platformCallback = "http://test-notify.example:8819/alipay_notify_v2";
            } else {
                platformCallback = "http://notify.example/alipay_notify_v2";
            }

            LogUtil.d(LOG_TAG, "alipay from ldb callback url=" + platformCallback);
        } else {
            if (SdkConfig.serverEnv == 3 || SdkConfig.serverEnv == 4) {
                // In the test environments, the last character of serverUrl (assumed to be a
                // trailing slash) is dropped before the port and path are appended. Otherwise the
                // scheme is switched to http, ":443" is removed, and the path is appended directly
                // after the existing trailing slash.
                platformCallback = SdkConfig.serverUrl.substring(0, SdkConfig.serverUrl.length() - 1) + ":8819/ali_min_callback";
            } else {
                platformCallback = SdkConfig.serverUrl.replace("https", "http").replace(":443", "") + "ali_min_callback";
            }
        }
        if (SdkConfig.debugMode) {
            Log.i("AlipayPlugin", "alipay callback url=" + platformCallback);
        }
        // The pairs are written as key="value" joined by "&", in this order. This exact string is
        // the content that gets signed. The sign and sign_type pairs are added afterwards in
        // processPay, so they are not covered by the signature. The price is written with
        // Float.toString, so 6f appears as "6.0".
        StringBuilder builder = new StringBuilder();
        builder.append("partner=\"").append(AlipayKeys.partners[companyIndex]).append("\"");
        builder.append("&");
        builder.append("seller_id=\"").append(AlipayKeys.sellerIds[companyIndex]).append("\"");
        builder.append("&");
        builder.append("out_trade_no=\"").append(orderId).append("\"");
        builder.append("&");
        builder.append("subject=\"").append(name).append("\"");
        builder.append("&");
        builder.append("body=\"").append(desc).append("\"");
        builder.append("&");
        builder.append("total_fee=\"").append(price).append("\"");
        builder.append("&");
        builder.append("notify_url=\"").append(platformCallback).append("\"");
        builder.append("&service=\"mobile.securitypay.pay\"");
        builder.append("&payment_type=\"1\"");
        builder.append("&_input_charset=\"utf-8\"");
        builder.append("&it_b_pay=\"30m\"");
        String payParam = builder.toString();
        LogUtil.d(LOG_TAG, "===>orderinfo=" + payParam);
        return payParam;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content
     *            待签名订单信息
     */
    public String sign(String signType, String content) {
        // signType is only checked for emptiness. The key is chosen by companyIndex. A null return
        // makes the URLEncoder call in processPay throw, and that is reported as a sign error.
        if (TextUtils.isEmpty(signType) || TextUtils.isEmpty(content)) {
            return null;
        }

        return SignUtils.sign(content, AlipayKeys.privateKeys[companyIndex]);
    }

    /**
     * get the sign type we use. 获取签名方式
     *
     */
    public String getSignType() {
        // Returned as a complete key="value" pair, ready to be appended after the sign pair.
        return "sign_type=\"RSA\"";
    }

    @Override
    public boolean isEnabled() {
        boolean b_isEnabled = false;
        try {
            // Passing false for initialization only checks that the SDK class can be loaded,
            // without running its static initializers. Any Throwable, including
            // NoClassDefFoundError, leaves the plugin disabled.
            Class.forName("com.alipay.sdk.app.PayTask", false, getClass().getClassLoader());
            b_isEnabled = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtil.d(LOG_TAG, "===>aliminipay isEnabled = " + b_isEnabled);
        return b_isEnabled;
    }

    @Override
    public void pay(HashMap<String, Object> payParams,
                    PluginResultHandler resultHandler) {
        this.payParams = payParams;
        // "pay_from" must be present, because the equals calls below dereference it.
        payFrom = (String) payParams.get("pay_from");
        payId = (String) payParams.get("id");
        methodId = (String) payParams.get("methodid");
        LogUtil.d(LOG_TAG, "alipay pay_from = " + payFrom);
        if (payFrom.equals(Count.VALUE_CASUAL)) {
            Count.onActionReportEvent(payId, Count.ALIPAY_CLICK, payFrom, methodId);
        }
        if (payFrom.equals(Count.VALUE_PAY_FROM_LDB)) {
            Count.onActionReportEvent(payId, Count.ALIPAY_PAY_FROM_LDB_ENTER, payFrom, methodId);
        }
        if (payFrom.equals(Count.VALUE_PAY_FROM_LDMEMBER)) {
            Count.onActionReportEvent(payId, Count.ALIPAY_PAY_FROM_LDMEMBER_ENTER, payFrom, methodId);
        }

        if (payParams.containsKey("from_maturity")) {
            fromMaturity = (Boolean) payParams.get("from_maturity");
        }
        if (fromMaturity) {
            Count.onActionReportEvent(payId, Count.ALIPAY_MAT_CLICK, payFrom, methodId);
        }
        LogUtil.d(LOG_TAG, "===>alipay_mini pay!!!");
        // The "context" entry must hold an Activity.
        final Activity payActivity = (Activity) payParams.get("context");
        this.resultHandler = resultHandler;

        SharedPreferences sp = IxlavikCache.get().getApplicationContext().getSharedPreferences("s_company_mini_config", Context.MODE_PRIVATE);
        String companyResult = sp.getString("company", null);
        // A missing "time" defaults to now, so a stored company with no timestamp counts as fresh.
        // The seven-day limit is 604,800,000 ms, which still fits in an int; a value saved eight
        // days earlier (691,200,000 ms ago) triggers a refresh.
        long updateTime = sp.getLong("time", System.currentTimeMillis());
        long currentTime = System.currentTimeMillis();
        if (companyResult == null || currentTime - updateTime > 7 * 24 * 3600 * 1000) {
            //request company sync
            RequestExecutor.getThreadPoolExecutor().execute(new CompanyRequestTask(this, sp, payActivity, payParams));
        } else {
            //直接从缓存拿company
            try {
                JSONObject obj = new JSONObject(companyResult);
                // Expects {"result":{"company":N}}. A missing "company" gives 0. A missing
                // "result" makes the chained call throw, and the catch below also falls back to 0.
                companyIndex = obj.optJSONObject("result").optInt("company");
            } catch (Exception e) {
                companyIndex = 0;
                e.printStackTrace();
            }
            processPay(payActivity, payParams);
        }
    }

    /**
     * Builds and signs the order, then hands it to the pay thread. Signing failures are reported
     * as ERROR through resultHandler. Any other exception here is only printed, and no
     * PluginResult is sent for it.
     */
    final void processPay(final Activity payActivity, final HashMap<String, Object> payParam) {
        try {
            LogUtil.d(LOG_TAG, "company :" + companyIndex);
            // 订单
            String orderInfo = getOrderInfo(payParam);
            // 对订单做RSA 签名
            String signType = getSignType();
            String sign = "";
            try {
                sign = sign(signType, orderInfo);
                // URL-encoded so that characters reserved in the "&"/"=" order string cannot split
                // the sign value.
                sign = URLEncoder.encode(sign, "UTF-8");
            } catch (Exception e) {
                if (resultHandler != null) {
                    if (payFrom.equals(Count.VALUE_PAY_FROM_LDB)) {
                        Count.onActionReportEvent(payId, Count.ALIPAY_PAY_FROM_LDB_FAIL, payFrom, methodId);
                    } else if (payFrom.equals(Count.VALUE_PAY_FROM_LDMEMBER)) {
                        Count.onActionReportEvent(payId, Count.ALIPAY_PAY_FROM_LDMEMBER_FAIL, payFrom, methodId);
                    } else {
                        Count.onActionReportEvent(payId, Count.ALIPAY_FAIL, payFrom, methodId);
                    }
                    PluginResult result = new PluginResult(
                            PluginResult.Status.ERROR, "sign error");
                    resultHandler.onHandlePluginResult(result);
                }
                return;
            }

            // 完整的符合支付宝参数规范的订单信息
            orderInfo += "&sign=\"" + sign + "\"&" + getSignType();

            LogUtil.d(LOG_TAG, "===>beforeOrderinfo:" + orderInfo);
            final String finalOrderInfo = orderInfo;
            Runnable payRunnable = new PayRunnable(this, payActivity, finalOrderInfo);

            // PayRunnable runs on its own thread, so pay() returns without waiting for it.
            Thread payThread = new Thread(payRunnable);
            payThread.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCreateOrderPoint(PaymentMethod method) {
        // Returns the same order point for every payment method.
        return ORDER_POINT;
    }


    /**
     * 设置完成后的回调结果
     */
    final void doCallBack(PluginResult.Status status, String resultStatus) {
        // When resultStatus is null or empty, nothing is reported, so the caller receives no
        // result for a message without a parsed status.
        if (resultHandler != null && !TextUtils.isEmpty(resultStatus)) {

            PluginResult result = new PluginResult(status,
                    "resultStatus: " + resultStatus + " or sign error");
            resultHandler.onHandlePluginResult(result);
        }
    }

    @Override
    public boolean shouldFilter(HashMap<String, Object> payParams) {
        // Returns true, meaning filtered out, whenever AppUtils.isAvailable reports false for the
        // application context. payParams is not consulted.
        if (!AppUtils.isAvailable(IxlavikCache.get().getApplicationContext())) {
            return true;
        }
        return false;
    }

    @Override
    public void onAppInit(Activity activity) {
        LogUtil.d(LOG_TAG, "===>aliminipay onAppInit:" + android.os.Process.myPid());
        AlipayUserMaturity aum = new AlipayUserMaturity();
        aum.getMaturityFromServer(activity);
        // Registered under key "31" so the shared maturity manager can look this checker up.
        PayUserMaturityManager.getInstance().register("31", aum);
    }

}
