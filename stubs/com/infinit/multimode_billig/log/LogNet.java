/* Stand-in for the China Unicom SMS SDK's network log, not project code (SmsPayManager calls it). */
package com.infinit.multimode_billig.log;

import android.content.Context;

public class LogNet {
    public static void initParams(Context context) {
    }
}
