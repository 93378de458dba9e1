/* Stand-in for the China Unicom SMS SDK's phone info, not project code (SmsPayManager logs these). */
package com.infinit.MultimodeBilling.tools;

import android.content.Context;

public class PhoneInfoTools {
    public static String getFidSms(Context context) {
        return "";
    }

    public static String getAppid(Context context) {
        return "";
    }

    public static String getCpid(Context context) {
        return "";
    }
}
