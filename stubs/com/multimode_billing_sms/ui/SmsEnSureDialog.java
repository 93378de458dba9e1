/* Stand-in for the China Unicom SMS SDK's landscape confirm dialog, not project code (SmsPayManager names it). */
package com.multimode_billing_sms.ui;

import android.app.Dialog;
import android.content.Context;

public class SmsEnSureDialog extends Dialog {

    public interface SmsEnSureResultListener {
    }

    public SmsEnSureDialog(Context context, String company, String tel, String appName, String feeName, String fee,
            SmsEnSureResultListener listener) {
        super(context);
    }
}
