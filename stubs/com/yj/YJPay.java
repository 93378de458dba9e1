/*
 * Stand-in for the YJ carrier billing SDK's entry class (com.yj.YJPay), not project code.
 * Written from the callers: init reports the SDK ready through the callback.
 */
package com.yj;

import android.app.Activity;

import com.yj.net.LogoutCallback;

public class YJPay {

    public static void init(Activity activity, String payTypes, LogoutCallback callback) {
        if (callback != null) {
            callback.onInited();
        }
    }
}
