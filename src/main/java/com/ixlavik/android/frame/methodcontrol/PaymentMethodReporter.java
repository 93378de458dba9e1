/*
 * Turns the outcome of a payment into one statistics event. Each of the three reporters switches
 * on the method's methodId and passes the matching Count constant to
 * Count.onActionReportEventSingle. All three recognize the same five ids, 44, 79, 161, 157 and 31,
 * each bound to its own TWICE_* event, and any other id sends nothing. The class keeps no state,
 * so calls may come in any order.
 */
package com.ixlavik.android.frame.methodcontrol;

import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.statistics.Count;

public final class PaymentMethodReporter {

    /**
     * description 向服务器上报支付成功
     */

    public static void reportSuccess(final PaymentMethod method) {
        // A null method throws NullPointerException here. For example, id 79 sends
        // TWICE_WECHAT_SUCCESS, while id 216 falls to default and sends nothing.
        switch (method.methodId) {
            case 44:
                Count.onActionReportEventSingle(Count.TWICE_YILIAN_SUCCESS);
                break;
            case 79:
                Count.onActionReportEventSingle(Count.TWICE_WECHAT_SUCCESS);
                break;
            case 161:
                Count.onActionReportEventSingle(Count.TWICE_WECHAT_H5_SUCCESS);
                break;
            case 157:
                Count.onActionReportEventSingle(Count.TWICE_ALIPAY_FAST_SUCCESS);
                break;
            case 31:
                Count.onActionReportEventSingle(Count.TWICE_ALIPAY_SUCCESS);
                break;
            default:
                break;
        }
    }


    /**
     * description 向服务器上报支付失败
     */
    public static void reportFail(final PaymentMethod method) {
        // Same id-to-event table as reportSuccess, using the _FAIL constants.
        switch (method.methodId) {
            case 44:
                Count.onActionReportEventSingle(Count.TWICE_YILIAN_FAIL);
                break;
            case 79:
                Count.onActionReportEventSingle(Count.TWICE_WECHAT_FAIL);
                break;
            case 161:
                Count.onActionReportEventSingle(Count.TWICE_WECHAT_H5_FAIL);
                break;
            case 157:
                Count.onActionReportEventSingle(Count.TWICE_ALIPAY_FAST_FAIL);
                break;
            case 31:
                Count.onActionReportEventSingle(Count.TWICE_ALIPAY_FAIL);
                break;
            default:
                break;
        }
    }

    /**
     * description 向服务器上报支付取消
     */

    public static void reportCancel(final PaymentMethod method) {
        // Same table again, using the _CANCEL constants; the three switches have to be kept in
        // step when an id is added.
        switch (method.methodId) {
            case 44:
                Count.onActionReportEventSingle(Count.TWICE_YILIAN_CANCEL);
                break;
            case 79:
                Count.onActionReportEventSingle(Count.TWICE_WECHAT_CANCEL);
                break;
            case 161:
                Count.onActionReportEventSingle(Count.TWICE_WECHAT_H5_CANCEL);
                break;
            case 157:
                Count.onActionReportEventSingle(Count.TWICE_ALIPAY_FAST_CANCEL);
                break;
            case 31:
                Count.onActionReportEventSingle(Count.TWICE_ALIPAY_CANCEL);
                break;
            default:
                break;
        }

    }
}
