package com.ixlavik.lib.statistics;

import android.app.Activity;
import android.util.Log;

import com.ixlavik.lib.config.SdkConfig;

import java.util.Map;

/**
 * The payment SDK's event counts: each event is written to the log ("event" or "event|value|...") when
 * SdkConfig.DEBUG is on; no stats server is named in the SDK. The constants are the event ids and the pay-from values.
 */
public final class Count {

    private static final String TAG = "IxlavikCount";

    public static final String ALIPAY_ALIPAYDATA_CANCEL = "alipay_alipaydata_cancel";
    public static final String ALIPAY_ALIPAYDATA_FAIL = "alipay_alipaydata_fail";
    public static final String ALIPAY_ALIPAYDATA_SHOW = "alipay_alipaydata_show";
    public static final String ALIPAY_ALIPAYDATA_SUCCESS = "alipay_alipaydata_success";
    public static final String ALIPAY_CANCEL = "alipay_cancel";
    public static final String ALIPAY_CENTER_CANCEL = "alipay_center_cancel";
    public static final String ALIPAY_CENTER_FAIL = "alipay_center_fail";
    public static final String ALIPAY_CENTER_SUCCESS = "alipay_center_success";
    public static final String ALIPAY_CLICK = "alipay_click";
    public static final String ALIPAY_FAIL = "alipay_fail";
    public static final String ALIPAY_FASTPAY_CANCEL = "alipay_fastpay_cancel";
    public static final String ALIPAY_FAST_AGREENMENTSIGN_WALLET_CANCEL = "alipay_fast_agreenmentsign_wallet_cancel";
    public static final String ALIPAY_FAST_AGREENMENTSIGN_WALLET_SUCCESS = "alipay_fast_agreenmentsign_wallet_success";
    public static final String ALIPAY_FAST_AGREENMENTSIGN_WEB_CANCEL = "alipay_fast_agreenmentsign_web_cancel";
    public static final String ALIPAY_FAST_AGREENMENTSIGN_WEB_FAIL = "alipay_fast_agreenmentsign_web_fail";
    public static final String ALIPAY_FAST_AGREENMENTSIGN_WEB_SUCCESS = "alipay_fast_agreenmentsign_web_success";
    public static final String ALIPAY_FAST_LAST_CANCEL = "alipay_fast_last_cancel";
    public static final String ALIPAY_FAST_LAST_FAIL = "alipay_fast_last_fail";
    public static final String ALIPAY_FAST_LAST_SHOW = "alipay_fast_last_show";
    public static final String ALIPAY_FAST_LAST_SUCCESS = "alipay_fast_last_success";
    public static final String ALIPAY_GAME_CANCEL = "alipay_game_cancel";
    public static final String ALIPAY_GAME_FAIL = "alipay_game_fail";
    public static final String ALIPAY_GAME_SHOW = "alipay_game_show";
    public static final String ALIPAY_GAME_SUCCESS = "alipay_game_success";
    public static final String ALIPAY_MAT_CANCEL = "alipay_mat_cancel";
    public static final String ALIPAY_MAT_CLICK = "alipay_mat_click";
    public static final String ALIPAY_MAT_FAIL = "alipay_mat_fail";
    public static final String ALIPAY_MAT_SUCCESS = "alipay_mat_success";
    public static final String ALIPAY_PAY_FROM_LDB_CANCEL = "alipay_pay_from_ldb_cancel";
    public static final String ALIPAY_PAY_FROM_LDB_ENTER = "alipay_pay_from_ldb_enter";
    public static final String ALIPAY_PAY_FROM_LDB_FAIL = "alipay_pay_from_ldb_fail";
    public static final String ALIPAY_PAY_FROM_LDB_SUCCESS = "alipay_pay_from_ldb_success";
    public static final String ALIPAY_PAY_FROM_LDMEMBER_CANCEL = "alipay_pay_from_ldmember_cancel";
    public static final String ALIPAY_PAY_FROM_LDMEMBER_ENTER = "alipay_pay_from_ldmember_enter";
    public static final String ALIPAY_PAY_FROM_LDMEMBER_FAIL = "alipay_pay_from_ldmember_fail";
    public static final String ALIPAY_PAY_FROM_LDMEMBER_SUCCESS = "alipay_pay_from_ldmember_success";
    public static final String ALIPAY_SUCCESS = "alipay_success";
    public static final String CARD_19PAY_CLICK = "card_19pay_click";
    public static final String CARD_PAY_CLICK = "card_pay_click";
    public static final String CASUAL_GAME_PAY_INTERFACE = "casual_game_pay_interface";
    public static final String CENTER_ALIPAY = "center_alipay";
    public static final String CENTER_SMS_PAY = "center_sms_pay";
    public static final String CENTER_WECHAT = "center_wechat";
    public static final String CENTER_YLPAY = "center_ylpay";
    public static final String CHARGE_TRANSACTION_ERROR = "charge_transaction_error";
    public static final String COMMON_ERROR_PAYMENT_TYPE_EMPTY = "common_error_payment_type_empty";
    public static final String CT_ACY_CLICK = "ct_acy_click";
    public static final String CT_ACY_PAY_CANCEL = "ct_acy_pay_cancel";
    public static final String CT_ACY_PAY_FAIL = "ct_acy_pay_fail";
    public static final String CT_ACY_PAY_SUCCESS = "ct_acy_pay_success";
    public static final String CU_PAY_CANCEL = "cu_pay_cancel";
    public static final String CU_PAY_CLICK = "cu_pay_click";
    public static final String CU_PAY_FAIL = "cu_pay_fail";
    public static final String CU_PAY_SEND_MESSAGE_FAIL = "cu_pay_send_message_fail";
    public static final String CU_PAY_SEND_MESSAGE_SUCCESS = "cu_pay_send_message_success";
    public static final String CU_PAY_SEND_MESSAGE_TIMEOUT = "cu_pay_send_message_timeout";
    public static final String CU_PAY_SUCCESS = "cu_pay_success";
    public static final String FAST_FIRST_ALIPAY_CANCEL = "fast_first_alipay_cancel";
    public static final String FAST_FIRST_ALIPAY_FAIL = "fast_first_alipay_fail";
    public static final String FAST_FIRST_ALIPAY_SUCCESS = "fast_first_alipay_success";
    public static final String FAST_FIRST_WECHAT_CANCEL = "fast_first_wechat_cancel";
    public static final String FAST_FIRST_WECHAT_FAIL = "fast_first_wechat_fail";
    public static final String FAST_FIRST_WECHAT_SUCCESS = "fast_first_wechat_success";
    public static final String GAME_CENTER_INTERFACE = "game_center_interface";
    public static final String LEDOUBI_CLICK = "ledoubi_click";
    public static final String MM_PAY_CLICK = "mm_pay_click";
    public static final String MM_PAY_SEND_MESSAGE_TIMEOUT = "mm_pay_send_message_timeout";
    public static final String NO_CENTER_ALIPAY_CENTER_CANCEL = "no_center_alipay_center_cancel";
    public static final String NO_CENTER_ALIPAY_CENTER_CLICK = "no_center_alipay_center_click";
    public static final String NO_CENTER_ALIPAY_CENTER_FAIL = "no_center_alipay_center_fail";
    public static final String NO_CENTER_ALIPAY_CENTER_SUCCESS = "no_center_alipay_center_success";
    public static final String NO_CENTER_SHOW_CASUAL_CENTER = "no_center_show_casual_center";
    public static final String NO_CENTER_SMS_CENTER_PAY_CANCEL = "no_center_sms_center_pay_cancel";
    public static final String NO_CENTER_SMS_CENTER_PAY_CLICK = "no_center_sms_center_pay_click";
    public static final String NO_CENTER_SMS_CENTER_PAY_FAIL = "no_center_sms_center_pay_fail";
    public static final String NO_CENTER_SMS_CENTER_PAY_SUCCESS = "no_center_sms_center_pay_success";
    public static final String NO_CENTER_SMS_FAST_CANCEL = "no_center_sms_fast_cancel";
    public static final String NO_CENTER_SMS_FAST_FAIL = "no_center_sms_fast_fail";
    public static final String NO_CENTER_SMS_FAST_SHOW = "no_center_sms_fast_show";
    public static final String NO_CENTER_SMS_FAST_SUCCESS = "no_center_sms_fast_success";
    public static final String NO_CENTER_WECHAT_CENTER_CANCEL = "no_center_wechat_center_cancel";
    public static final String NO_CENTER_WECHAT_CENTER_CLICK = "no_center_wechat_center_click";
    public static final String NO_CENTER_WECHAT_CENTER_FAIL = "no_center_wechat_center_fail";
    public static final String NO_CENTER_WECHAT_CENTER_SUCCESS = "no_center_wechat_center_success";
    public static final String NO_CENTER_YLPAY_CENTER_CANCEL = "no_center_ylpay_center_cancel";
    public static final String NO_CENTER_YLPAY_CENTER_CLICK = "no_center_ylpay_center_click";
    public static final String NO_CENTER_YLPAY_CENTER_FAIL = "no_center_ylpay_center_fail";
    public static final String NO_CENTER_YLPAY_CENTER_SUCCESS = "no_center_ylpay_center_success";
    public static final String ONLINE_GAME_PAY_INTERFACE = "online_game_pay_interface";
    public static final String PAY_TYPE_MM = "pay_type_mm";
    public static final String SEVER_LAST_ALI_ALIPAY = "sever_last_ali_alipay";
    public static final String SEVER_LAST_GAME_ALIPAY = "sever_last_game_alipay";
    public static final String SEVER_LAST_GAME_WECHAT = "sever_last_game_wechat";
    public static final String SEVER_LAST_GAME_YLPAY = "sever_last_game_ylpay";
    public static final String SEVER_LAST_LEDOU_ALIPAY = "sever_last_ledou_alipay";
    public static final String SEVER_LAST_LEDOU_WECHAT = "sever_last_ledou_wechat";
    public static final String SEVER_LAST_LEDOU_YLPAY = "sever_last_ledou_ylpay";
    public static final String SEVER_QUERY = "sever_query";
    public static final String SHOW_CASUAL_CENTER = "show_casual_center";
    public static final String SMS_CENTER_PAY_CANCEL = "sms_center_pay_cancel";
    public static final String SMS_CENTER_PAY_FAIL = "sms_center_pay_fail";
    public static final String SMS_CENTER_PAY_SUCCESS = "sms_center_pay_success";
    public static final String SMS_FAST_CANCEL = "sms_fast_cancel";
    public static final String SMS_FAST_FAIL = "sms_fast_fail";
    public static final String SMS_FAST_SHOW = "sms_fast_show";
    public static final String SMS_FAST_SUCCESS = "sms_fast_success";
    public static final String TENPAY_CLICK = "tenpay_click";
    public static final String TWICE_ALIPAY_CANCEL = "twice_alipay_cancel";
    public static final String TWICE_ALIPAY_FAIL = "twice_alipay_fail";
    public static final String TWICE_ALIPAY_FAST_CANCEL = "twice_alipay_fast_cancel";
    public static final String TWICE_ALIPAY_FAST_FAIL = "twice_alipay_fast_fail";
    public static final String TWICE_ALIPAY_FAST_SUCCESS = "twice_alipay_fast_success";
    public static final String TWICE_ALIPAY_SUCCESS = "twice_alipay_success";
    public static final String TWICE_WECHAT_CANCEL = "twice_wechat_cancel";
    public static final String TWICE_WECHAT_FAIL = "twice_wechat_fail";
    public static final String TWICE_WECHAT_H5_CANCEL = "twice_wechat_h5_cancel";
    public static final String TWICE_WECHAT_H5_FAIL = "twice_wechat_h5_fail";
    public static final String TWICE_WECHAT_H5_SUCCESS = "twice_wechat_h5_success";
    public static final String TWICE_WECHAT_SUCCESS = "twice_wechat_success";
    public static final String TWICE_YILIAN_CANCEL = "twice_yilian_cancel";
    public static final String TWICE_YILIAN_FAIL = "twice_yilian_fail";
    public static final String TWICE_YILIAN_SUCCESS = "twice_yilian_success";
    public static final String UPMP_CLICK = "upmp_click";
    public static final String VALUE_CASUAL = "value_casual";
    public static final String VALUE_EMPTY = "value_empty";
    public static final String VALUE_ONLINE_FAST = "value_online_fast";
    public static final String VALUE_PAY_FROM_LDB = "value_pay_from_ldb";
    public static final String VALUE_PAY_FROM_LDMEMBER = "value_pay_from_ldmember";
    public static final String WECHAT_CENTER_CANCEL = "wechat_center_cancel";
    public static final String WECHAT_CENTER_FAIL = "wechat_center_fail";
    public static final String WECHAT_CENTER_SUCCESS = "wechat_center_success";
    public static final String WECHAT_FAST_LAST_CANCEL = "wechat_fast_last_cancel";
    public static final String WECHAT_FAST_LAST_FAIL = "wechat_fast_last_fail";
    public static final String WECHAT_FAST_LAST_SHOW = "wechat_fast_last_show";
    public static final String WECHAT_FAST_LAST_SUCCESS = "wechat_fast_last_success";
    public static final String WECHAT_GAME_CANCEL = "wechat_game_cancel";
    public static final String WECHAT_GAME_FAIL = "wechat_game_fail";
    public static final String WECHAT_GAME_SHOW = "wechat_game_show";
    public static final String WECHAT_GAME_SUCCESS = "wechat_game_success";
    public static final String WECHAT_PAY_CLICK = "wechat_pay_click";
    public static final String YILIAN_CANCEL = "yilian_cancel";
    public static final String YILIAN_CLICK = "yilian_click";
    public static final String YILIAN_FAIL = "yilian_fail";
    public static final String YILIAN_SUCCESS = "yilian_success";
    public static final String YLPAY_CENTER_CANCEL = "ylpay_center_cancel";
    public static final String YLPAY_CENTER_FAIL = "ylpay_center_fail";
    public static final String YLPAY_CENTER_SUCCESS = "ylpay_center_success";
    public static final String YLPAY_FAST_LAST_CANCEL = "ylpay_fast_last_cancel";
    public static final String YLPAY_FAST_LAST_FAIL = "ylpay_fast_last_fail";
    public static final String YLPAY_FAST_LAST_SHOW = "ylpay_fast_last_show";
    public static final String YLPAY_FAST_LAST_SUCCESS = "ylpay_fast_last_success";
    public static final String YLPAY_GAME_CANCEL = "ylpay_game_cancel";
    public static final String YLPAY_GAME_FAIL = "ylpay_game_fail";
    public static final String YLPAY_GAME_SHOW = "ylpay_game_show";
    public static final String YLPAY_GAME_SUCCESS = "ylpay_game_success";
    public static final String YLPAY_PAY_FROM_LDB_CANCEL = "ylpay_pay_from_ldb_cancel";
    public static final String YLPAY_PAY_FROM_LDB_ENTER = "ylpay_pay_from_ldb_enter";
    public static final String YLPAY_PAY_FROM_LDB_FAIL = "ylpay_pay_from_ldb_fail";
    public static final String YLPAY_PAY_FROM_LDB_SUCCESS = "ylpay_pay_from_ldb_success";
    public static final String YLPAY_PAY_FROM_LDMEMBER_CANCEL = "ylpay_pay_from_ldmember_cancel";
    public static final String YLPAY_PAY_FROM_LDMEMBER_ENTER = "ylpay_pay_from_ldmember_enter";
    public static final String YLPAY_PAY_FROM_LDMEMBER_FAIL = "ylpay_pay_from_ldmember_fail";
    public static final String YLPAY_PAY_FROM_LDMEMBER_SUCCESS = "ylpay_pay_from_ldmember_success";

    private Count() {
    }

    private static void add(String event) {
        if (SdkConfig.DEBUG) {
            Log.d(TAG, event);
        }
    }

    public static void onActionReportEventSingle(String event) {
        add(event);
    }

    public static void onActionReportEventSingle(String event, String value) {
        add(event + "|" + value);
    }

    public static void onActionReportEvent(String productId, String event, String payFrom, String methodId) {
        add(event + "|" + productId + "|" + payFrom + "|" + methodId);
    }

    public static void onActionReportEventOne(String productId, String event, String methodId) {
        add(event + "|" + productId + "|" + methodId);
    }

    public static void onActionReportPayResult(String orderId, String status, String thirdCode) {
        add("pay_result|" + orderId + "|" + status + "|" + thirdCode);
    }

    public static void doStatistics(Map<String, Object> params, Activity activity, String orderNo, int code, int methodId) {
        add("order|" + orderNo + "|" + code + "|" + methodId);
    }

    /** Marks the start of an online charge. */
    public static void record() {
        add("record");
    }

    public static void onActionReportBillingComplete5r(String productId, int code, String transId, String appId,
            String error, String errorType, String payType) {
        add("billing_complete|" + productId + "|" + code + "|" + transId + "|" + error + "|" + errorType + "|" + payType);
    }

    public static void onActionReportBillingSuccess5r(String productId, String transId, String payCode, String payCodeSaved,
            String appId, String payType, String reason, String orderId) {
        add("billing_success|" + productId + "|" + transId + "|" + payCode + "|" + payType + "|" + orderId);
    }
}
