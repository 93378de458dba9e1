/* Stand-in for the China Unicom SMS SDK's file log, not project code (SmsPayManager calls it); it keeps nothing. */
package com.infinit.multimode_billig.log;

import android.content.Context;

public class LogUtils {
    public static void setCounts(Context context) {
    }

    public static int getCounts(Context context) {
        return 0;
    }

    public static void deleteFile(String name, Context context) {
    }

    public static void setUpdateLog(Context context, boolean update) {
    }

    public static void myLog_i(String msg, String tag, String file) {
    }
}
