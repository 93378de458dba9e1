/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), not project code, written from its callers.
 * pay(orderInfo, showLoading) answers in the SDK's result format, resultStatus={..};memo={..};result={..}:
 * cancelled (6001) unless a test sets nextResult, which answers the next pay() only.
 * It also stands for Alipay's side of the trade: orders answered with 9000 are recorded as paid there, so that
 * a merchant server's stand-in may ask isPaid(orderInfo).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PayTask {

    public static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

    /** Set by a test: the answer of the next pay() call (e.g. "resultStatus={9000};memo={};result={...}"). */
    public static volatile String nextResult;

    private static final Set<String> PAID = Collections.synchronizedSet(new HashSet<String>());

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        String result = nextResult;
        nextResult = null;
        if (result == null) {
            return CANCELLED;
        }
        if (result.startsWith("resultStatus={9000}")) {
            PAID.add(orderInfo);
        }
        return result;
    }

    /** Whether Alipay's side saw this order string paid. */
    public static boolean isPaid(String orderInfo) {
        return PAID.contains(orderInfo);
    }
}
