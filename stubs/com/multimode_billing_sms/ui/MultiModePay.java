/*
 * Stand-in for the China Unicom multi-mode SMS billing SDK v1 (com.multimode_billing_sms.ui.MultiModePay), not
 * project code. Written from its callers (UnicomPlugin, SmsPayManager, SmsCallbackAdapter): sms answers 4
 * (cancelled) unless a test sets nextPaid, which holds for one payment (1). It has none of the SDK's private fields.
 */
package com.multimode_billing_sms.ui;

import android.content.Context;

public class MultiModePay {

    public interface SMSCallBack {
        void ButtonCLick(int button);

        void SmsResult(int code, String msg);
    }

    /** Set by a test: the next payment is paid; then back to cancelled. */
    public static boolean nextPaid;

    private static final MultiModePay instance = new MultiModePay();

    public static MultiModePay getInstance() {
        return instance;
    }

    public void setEnableSend(boolean enable) {
    }

    public void setSupportOtherPay(boolean support) {
    }

    public void sms(Context context, String company, String tel, String appName, String feeName, String fee,
            String payCode, SMSCallBack callback) {
        boolean paid = nextPaid;
        nextPaid = false;
        if (paid) {
            callback.SmsResult(1, "success");
        } else {
            callback.SmsResult(4, "cancel");
        }
    }

    public void DismissProgressDialog() {
    }
}
