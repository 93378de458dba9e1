/* Stand-in for the China Unicom SMS SDK's portrait confirm dialog, not project code (SmsPayManager names it). */
package com.multimode_billing_sms.ui;

import android.app.Dialog;
import android.content.Context;

public class PSmsEnSureDialog extends Dialog {

    public interface PSmsEnSureResultListener {
    }

    public PSmsEnSureDialog(Context context, String company, String tel, String appName, String feeName, String fee,
            PSmsEnSureResultListener listener) {
        super(context);
    }
}
