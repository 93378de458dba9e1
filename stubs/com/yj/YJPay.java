/*
 * Stand-in for the YJ carrier billing SDK's entry class (com.yj.YJPay), not project code.
 * Written from the callers: init reports the SDK ready through the callback; pay (iap "MM", "UNIPAY",
 * "UNIPAY_MONTH") answers code 3 (cancelled) unless a test sets nextPaid, which holds for one payment (code 0).
 */
package com.yj;

import android.app.Activity;

import com.yj.net.LogoutCallback;
import com.yj.pay.IPayListener;

public class YJPay {

    /** Set by a test: the next payment is paid; then back to cancelled. */
    public static boolean nextPaid;

    /** The iap of the last payment (a test reads it). */
    public static String lastIap;

    public static void init(Activity activity, String payTypes, LogoutCallback callback) {
        if (callback != null) {
            callback.onInited();
        }
    }

    public static void pay(Activity activity, String payCode, String iap, String syncParam, IPayListener listener) {
        boolean paid = nextPaid;
        nextPaid = false;
        lastIap = iap;
        if (paid) {
            listener.onPayResult(0, "success");
        } else {
            listener.onPayResult(3, "cancel");
        }
    }
}
