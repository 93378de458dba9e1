/*
 * Turns a posted payment result into analytics events and a PluginResult for the plugin's caller.
 * It parses msg.obj with ActivityTracker and writes the status code into the plugin's payParams as
 * "third_status_code". Status 9000 maps to OK, with total_fee copied into custom_params when
 * found; 6001 maps to CANCEL; any other status maps to ERROR. It reads the plugin's per-payment
 * fields directly, so it assumes they still belong to the payment whose result arrives. Only
 * messages whose what is 1 are handled.
 */
package com.ixlavik.android.alipay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

final class PayResultHandler extends Handler {
    final AlipayPlugin plugin;

    PayResultHandler(AlipayPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void handleMessage(Message msg) {
        // msg.obj must be a String, or null; any other type throws ClassCastException.
        String rawResult = (String) msg.obj;
        String resultStatus = null;
        String resultInfo = null;

        // 解析支付结果
        if (!TextUtils.isEmpty(rawResult)) {
            ActivityTracker payResult = new ActivityTracker(rawResult);
            resultStatus = payResult.resultStatus;
            resultInfo = payResult.result;
        }
        LogUtil.d("AlipayV2Plugin", "===>handler result=" + resultInfo);
        if (plugin.payParams != null) {
            // Written even when no status was parsed, in which case the value is null.
            plugin.payParams.put("third_status_code", resultStatus);
        }
        switch (msg.what) {
            case 1: {
                // 支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    if (plugin.payFrom.equals(Count.VALUE_PAY_FROM_LDB)) {
                        Count.onActionReportEvent(plugin.payId, Count.ALIPAY_PAY_FROM_LDB_SUCCESS, plugin.payFrom, plugin.methodId);
                    } else if (plugin.payFrom.equals(Count.VALUE_PAY_FROM_LDMEMBER)) {
                        Count.onActionReportEvent(plugin.payId, Count.ALIPAY_PAY_FROM_LDMEMBER_SUCCESS, plugin.payFrom, plugin.methodId);
                    } else {
                        Count.onActionReportEvent(plugin.payId, Count.ALIPAY_SUCCESS, plugin.payFrom, plugin.methodId);
                    }
                    if (plugin.fromMaturity) {
                        Count.onActionReportEvent(plugin.payId, Count.ALIPAY_MAT_SUCCESS, plugin.payFrom, plugin.methodId);
                    }
                    // put total_fee into custom_params of the result
                    JsonObject jsonObject = new JsonObject();
                    try {
                        if (!TextUtils.isEmpty(resultInfo)) {
                            String prefix = "total_fee=\"";
                            int index = resultInfo.indexOf(prefix);
                            // The prefix must appear after position 0. For resultInfo
                            // partner="x"&total_fee="6.00"&…, the text after the prefix is cut at
                            // the next quote, giving 6.0, and custom_params becomes the JSON
                            // string {"total_fee":6.0}.
                            if (index > 0) {
                                String customParamsStr = resultInfo.substring(index + prefix.length());
                                float total_fee = Float.parseFloat(customParamsStr.substring(0, customParamsStr.indexOf("\"")));
                                Map<String, Float> map = new HashMap<String, Float>();
                                map.put("total_fee", total_fee);
                                jsonObject.addProperty("custom_params", new Gson().toJson(map));
                            }
                        }
                    } catch (Exception e) {
                        // A malformed fee is only printed. The OK result is still sent, with an
                        // empty JSON object.
                        e.printStackTrace();
                    }
                    if (plugin.resultHandler != null) {
                        LogUtil.d("AlipayV2Plugin", "alipay success onHandlePluginResult");
                        PluginResult result = new PluginResult(
                                PluginResult.Status.OK, jsonObject);
                        plugin.resultHandler.onHandlePluginResult(result);
                    }

                    LogUtil.d("AlipayV2Plugin",
                            "===>pay ResultStatus = 9000 &&  isSignOk");
                }
                // 支付失败，用户取消
                else if (TextUtils.equals(resultStatus, "6001")) {

                    if (plugin.payFrom.equals(Count.VALUE_PAY_FROM_LDB)) {
                        Count.onActionReportEvent(plugin.payId, Count.ALIPAY_PAY_FROM_LDB_CANCEL, plugin.payFrom, plugin.methodId);
                    } else if (plugin.payFrom.equals(Count.VALUE_PAY_FROM_LDMEMBER)) {
                        Count.onActionReportEvent(plugin.payId, Count.ALIPAY_PAY_FROM_LDMEMBER_CANCEL, plugin.payFrom, plugin.methodId);
                    } else {
                        Count.onActionReportEvent(plugin.payId, Count.ALIPAY_CANCEL, plugin.payFrom, plugin.methodId);
                    }
                    if (plugin.fromMaturity) {
                        Count.onActionReportEvent(plugin.payId, Count.ALIPAY_MAT_CANCEL, plugin.payFrom, plugin.methodId);
                    }
                    // doCallBack reports only when resultStatus is non-empty.
                    plugin.doCallBack(PluginResult.Status.CANCEL, resultStatus);
                    LogUtil.d("AlipayV2Plugin", "===>pay ResultStatus = 6001");
                }
                // 其他状态
                else {
                    // This branch also covers a null status from an empty rawResult. Analytics are
                    // still recorded, but doCallBack then sends nothing.
                    if (plugin.payFrom.equals(Count.VALUE_PAY_FROM_LDB)) {
                        Count.onActionReportEvent(plugin.payId, Count.ALIPAY_PAY_FROM_LDB_FAIL, plugin.payFrom, plugin.methodId);
                    } else if (plugin.payFrom.equals(Count.VALUE_PAY_FROM_LDMEMBER)) {
                        Count.onActionReportEvent(plugin.payId, Count.ALIPAY_PAY_FROM_LDMEMBER_FAIL, plugin.payFrom, plugin.methodId);
                    } else {
                        Count.onActionReportEvent(plugin.payId, Count.ALIPAY_FAIL, plugin.payFrom, plugin.methodId);
                    }
                    if (plugin.fromMaturity) {
                        Count.onActionReportEvent(plugin.payId, Count.ALIPAY_MAT_FAIL, plugin.payFrom, plugin.methodId);
                    }
                    plugin.doCallBack(PluginResult.Status.ERROR, resultStatus);
                    LogUtil.d("AlipayV2Plugin", "===>pay ResultStatus other = "
                            + resultStatus);
                }
                break;

            }
            default:
                break;
        }
    }
}
