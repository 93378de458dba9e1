/*
 * Payment plugin that charges by SMS through the DSms SDK and reports the outcome as a
 * PluginResult plus a statistics event. pay reads product data from the params map, starts SDK
 * initialization, and builds a numeric order code from random digits and the cached game id. It
 * then reads confirmation and tip settings from the ct_acy payment config, falls back to string
 * resources for missing tips, and hands everything to DSms.pay. PaySmsListener routes the SDK's
 * success, failure and close callbacks back into notifyPay. SdkInitCallback routes the init code
 * into printSdkInitResultMsg, which only logs it. onInitialize must have run before pay whenever
 * the config lacks tips, because the fallback reads resourceManager.
 */
package com.ixlavik.android.ct.acy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.acying.dsms.DSms;
import com.google.gson.JsonObject;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.ResourceManager;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;

import java.util.HashMap;
import java.util.Random;

public class CtAcyPlugin extends AbstractPaymentPlugin {

    private static final String TAG = "CtAcyPlugin";
    private String productId;
    private String methodId;
    private String productName;
    private int fee;// 金额单位为分，price * 100
    private Activity activity = null;
    private PluginResultHandler resultHandler;
    private String tipStart = "";
    private String tipEnd = "";
    private String tipText = "";
    private boolean haveConfirm = false;
    private HashMap<String, String> paymentConfig = new HashMap<>();
    private ResourceManager resourceManager = null;
    /**
     * Package-private so PaySmsListener can echo it in the success payload; it holds digits only
     * and is parsed with Long.parseLong before paying.
     */
    String cpParam;

    @Override
    public void pay(HashMap<String, Object> params, PluginResultHandler resultHandler) {
        LogUtil.d(TAG, "CtAcy pay...");
        // Keys read from params are id, methodid, context, name and price; productId and methodId
        // are kept for every later countEvent call.
        this.productId = (String) params.get("id");
        this.methodId = (String) params.get("methodid");
        // The click event is counted before any validation, so it is reported even when pay later
        // throws or ends in an error result.
        String eventId = Count.CT_ACY_CLICK;
        if (eventId != null && !TextUtils.isEmpty(eventId)) {
            Count.onActionReportEventOne(productId, eventId, methodId);
        }
        this.resultHandler = resultHandler;
        this.activity = (Activity) params.get("context");
        this.productName = (String) params.get("name");
        // Unboxing the Float throws NullPointerException when price is missing.
        float price = (Float) params.get("price");
        // The cast truncates toward zero, so a price of 6.0 gives 600.
        fee = (int) (price * 100);
        if (activity != null) {
            // Init starts on every pay call, and its result is only logged by SdkInitCallback; pay
            // goes on without waiting for that callback here.
            DSms.init(activity, new SdkInitCallback(CtAcyPlugin.this)); //初始化
        }
        String gameId = (String) IxlavikCache.get().get("game_id");
        Object gameIdReady = IxlavikCache.get().get("is_game_id_ready");
        // Both conditions are needed: the ready flag must be Boolean true and game_id must be
        // non-empty.
        if (gameIdReady != null && (Boolean) gameIdReady && !TextUtils.isEmpty(gameId)) {
            // Example: random "4821930375" plus game id "123" gives "4821930375123". The first
            // random digit is at most 8, so a game id of up to 9 digits always fits in a long,
            // while any non-digit game id makes the parseLong calls below throw.
            cpParam = createRandomCode(10) + gameId;
        } else {
            Log.e("error", "ixlavik_config.txt文件没有配置game_id项");
            // The exception leaves pay with no notifyPay call, so resultHandler is never invoked
            // for this failure.
            throw new RuntimeException("ixlavik_config.txt文件没有配置game_id项");
        }

        paymentConfig = IxlavikCache.get().getPaymentConfig("ct_acy");
        // The "-1" default means that when the config is missing or empty, no second confirmation
        // is requested.
        String temp = "-1";
        if (paymentConfig != null && paymentConfig.size() > 0) {
            // The config may lack any of these keys, in which case get returns null; the null
            // checks below handle that.
            temp = paymentConfig.get("haveConfirm");
            tipStart = paymentConfig.get("tip_start");
            tipEnd = paymentConfig.get("tip_end");
        }
        //本地没解析到是否需要二次确认的值，默认不需要二次确认
        //需要二次确认
        if (temp != null && "1".equals(temp)) {
            haveConfirm = true;
        }
        //本地没有解析到充值提示语句，提取resource文件的提示语句
        if (tipStart == null || TextUtils.isEmpty(tipStart)) {
            // resourceManager is only created in initRes via onInitialize, so this throws if the
            // plugin was not initialized first.
            tipStart = resourceManager.getString("ct_acy_tip_start");
        }
        if (tipEnd == null || TextUtils.isEmpty(tipEnd)) {
            tipEnd = resourceManager.getString("ct_acy_tip_end");
        }
        if (tipStart != null && !TextUtils.isEmpty(tipStart)
                && tipEnd != null
                && !TextUtils.isEmpty(tipEnd)) {
            // Example: name "Gold", tipStart "A", price 6.0 and tipEnd "B" give "购买Gold,A6.0元,B",
            // since float concatenation prints "6.0".
            tipText = "购买" + productName + ","
                    + tipStart
                    + (price)
                    + "元,"
                    + tipEnd;
        }
        // Long.parseLong here already throws NumberFormatException for a non-numeric cpParam,
        // before the check below runs.
        LogUtil.d(TAG, "ctacy productName:" + productName + ",fee:" + fee + ",haveConfirm:" + haveConfirm + ",tip:" + tipText + ",cpparmStr:"
                + cpParam + ",longcpp:" + Long.parseLong(cpParam));

        // fee > 0 rejects any price below 0.01, since for example 0.005 truncates to 0 fen.
        if (activity != null && fee > 0 && cpParam != null && !TextUtils.isEmpty(cpParam) && tipText != null && !TextUtils.isEmpty(tipText) && tipStart != null && !TextUtils.isEmpty(tipStart) && tipEnd != null && !TextUtils.isEmpty(tipEnd)) {
            // The outcome arrives through PaySmsListener, which calls back into notifyPay.
            DSms.pay(activity, fee, tipText, haveConfirm, Long.parseLong(cpParam), new PaySmsListener(this));
        } else {
            LogUtil.d(TAG, "pay params containt null");
            // The ERROR result goes to the handler and the pay-fail event is counted.
            notifyPay("pay params containt null", PluginResult.Status.ERROR, Count.CT_ACY_PAY_FAIL);
        }
    }

    /*
    初始化SDK并设置回调
     */
    private void DsmsSdkInit() {
        if (activity != null) {
            DSms.init(activity, new SdkInitCallback(CtAcyPlugin.this)); //初始化
        }
    }

    /**
     * 生成指定长度的随机数
     *
     * @param length int :字符串长度
     * @return String:生成的随机数
     */
    private String createRandomCode(int length) {
        // Digit pool; the first position draws only from its first eight characters.
        final String numberChar = "1234567890";
        char[] cs = new char[length];
        Random r = new Random();
        // nextInt(8) picks index 0 to 7, that is '1' to '8', so the code never starts with '0';
        // length must be at least 1, or this index throws.
        cs[0] = numberChar.charAt(r.nextInt(numberChar.length() - 2));
        for (int i = 1; i < length; i++) {
            // The remaining positions draw from all ten digits.
            cs[i] = numberChar.charAt(r.nextInt(numberChar.length()));
        }
        return new String(cs);
    }

    /**
     * 通知回调状态并打点
     *
     * @param message String :反馈信息
     * @param status  PluginResult.Status :反馈状态
     * @param eventId String :打点事件
     */
    public void notifyPay(String message, PluginResult.Status status, String eventId) {
        // The message becomes the result payload when non-null; the event is counted even when no
        // handler is set.
        PluginResult result = null;
        if (message != null) {
            result = new PluginResult(status, message);
            LogUtil.d(TAG, "ctacy notifyPay status = " + status + ",message object = " + message.toString());
        } else {
            result = new PluginResult(status);
            LogUtil.d(TAG, "ctacy notifyPay status = " + status);
        }
        if (resultHandler != null) {
            resultHandler.onHandlePluginResult(result);
        }
        countEvent(eventId);
    }

    /**
     * JSON variant used by the success path.
     */
    void notifyPay(JsonObject message, PluginResult.Status status, String eventId) {
        PluginResult result = null;
        if (message != null) {
            result = new PluginResult(status, message);
            // Expects a cpparam key: JsonObject.get returns null for a missing key, and toString
            // then throws.
            LogUtil.d(TAG, "notifyPay cpparmStr:" + message.get("cpparam").toString());
            LogUtil.d(TAG, "ctacy notifyPay status = " + status + ",message jsonobject = " + message.toString());
        } else {
            result = new PluginResult(status);
            LogUtil.d(TAG, "ctacy jsonboject notifyPay status = " + status);
        }
        if (resultHandler != null) {
            resultHandler.onHandlePluginResult(result);
        }
        countEvent(eventId);
    }

    /**
     * 打点
     *
     * @param eventId 事件id
     */
    private void countEvent(String eventId) {
        // Uses productId and methodId from the most recent pay call.
        if (eventId != null && !TextUtils.isEmpty(eventId)) {
            Count.onActionReportEventOne(productId, eventId, methodId);
        }
    }

    @Override
    protected void onInitialize(Context context) {
        // 加载资源
        initRes(context);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // Releases the SDK after the base class cleanup.
        DSms.exit(activity);
    }

    @Override
    public boolean isEnabled() {
        boolean isEnable = false;
        try {
            // Passing false checks that the SDK class can be found without running its static
            // initializer; ClassNotFoundException leaves the plugin disabled.
            Class.forName("com.acying.dsms.DSms",false,this.getClass().getClassLoader());
            isEnable = true;
        } catch (Exception e) {
        }
        LogUtil.d(TAG, "CtAcy isEnable = " + isEnable);
        return isEnable;
    }

    /**
     * 加载资源文件
     *
     * @param context The context to load resources with.
     */
    private void initRes(Context context) {
        resourceManager = new ResourceManager(context);
        // The ct_acy_tip_start and ct_acy_tip_end fallbacks read in pay come from this values.xml.
        resourceManager.addStringPath("ixlavik/resouce", "string", "values.xml");
        resourceManager.commit();
    }

    final void printSdkInitResultMsg(int reCode) {
        // Codes 0, 1 and 109 are logged as success and the listed others as failure; this only
        // logs and does not stop a payment.
        switch (reCode) {
            case 0:
                LogUtil.d(TAG, "SDK init resultCode:" + reCode + "|resultMsg:初始化成功，可支付");
                LogUtil.d(TAG, "ctacy sdk init success.");
                break;
            case 1:
                LogUtil.d(TAG, "SDK init resultCode:" + reCode + "|resultMsg:初始化成功，无网络，但可支付");
                LogUtil.d(TAG, "ctacy sdk init success.");
                break;
            case 2:
                LogUtil.d(TAG, "SDK init resultCode:" + reCode + "|resultMsg:用户到已达消费限额，不可使用支付能力");
                LogUtil.d(TAG, "ctacy sdk init fail.");
                break;
            case 3:
                LogUtil.d(TAG, "SDK init resultCode:" + reCode + "|resultMsg:用户为黑名单用户，无法使用支付能力 ");
                LogUtil.d(TAG, "ctacy sdk init fail.");
                break;
            case 4:
                LogUtil.d(TAG, "SDK init resultCode:" + reCode + "|resultMsg:产品为非上线产品，无法使用支付能力");
                LogUtil.d(TAG, "ctacy sdk init fail.");
                break;
            case 5:
                LogUtil.d(TAG, "SDK init resultCode:" + reCode + "|resultMsg:渠道为管控状态，无法使用支付能力");
                LogUtil.d(TAG, "ctacy sdk init fail.");
                break;
            case 6:
                LogUtil.d(TAG, "SDK init resultCode:" + reCode + "|resultMsg:省份为管控状态，无法使用支付能力 ");
                LogUtil.d(TAG, "ctacy sdk init fail.");
                break;
            case 7:
                LogUtil.d(TAG, "SDK init resultCode:" + reCode + "|resultMsg:当前运营商计费通道为管控状态，无法使用支付能力 ");
                break;
            case 9:
                LogUtil.d(TAG, "SDK init resultCode:" + reCode + "|resultMsg:当前运营商不支持(如用户为联通用户，但SDK不支持联通计费)");
                LogUtil.d(TAG, "ctacy sdk init fail.");
                break;
            case 10:
                LogUtil.d(TAG, "SDK init resultCode:" + reCode + "|resultMsg:请求数据异常，服务器处理请求失败");
                LogUtil.d(TAG, "ctacy sdk init fail.");
                break;
            case 91:
                LogUtil.d(TAG, "SDK init resultCode:" + reCode + "|resultMsg:无网络且运营商不支持 ");
                LogUtil.d(TAG, "ctacy sdk init fail.");
                break;
            case 100:
                LogUtil.d(TAG, "SDK init resultCode:" + reCode + "|resultMsg:Context为空 ");
                LogUtil.d(TAG, "ctacy sdk init fail.");
                break;
            case 101:
                LogUtil.d(TAG, "SDK init resultCode:" + reCode + "|resultMsg:AndroidManifest文件配置错误，一般指key和channel ");
                LogUtil.d(TAG, "ctacy sdk init fail.");
                break;
            case 102:
                LogUtil.d(TAG, "SDK init resultCode:" + reCode + "|resultMsg:dat文件初始化错误");
                LogUtil.d(TAG, "ctacy sdk init fail.");
                break;
            case 103:
                LogUtil.d(TAG, "SDK init resultCode:" + reCode + "|resultMsg:so文件载入错误 ");
                LogUtil.d(TAG, "ctacy sdk init fail.");
                break;
            case 104:
                LogUtil.d(TAG, "SDK init resultCode:" + reCode + "|resultMsg:dat文件载入错误");
                LogUtil.d(TAG, "ctacy sdk init fail.");
                break;
            case 109:
                LogUtil.d(TAG, "SDK init resultCode:" + reCode + "|resultMsg:初始化成功，联网接口调用失败，可能为网络不可达或服务器故障，但可支付");
                LogUtil.d(TAG, "ctacy sdk init success.");
                break;
            default:
                LogUtil.d(TAG, "SDK init resultCode:" + reCode);
        }
    }
}
