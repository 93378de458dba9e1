/*
 * Handles the reply to a server request. On success it reads the response's "result" value and,
 * unless that equals "{}", stores the encoded full response under server_m_config in the default
 * SharedPreferences. Failures are ignored.
 */
package com.ixlavik.android.frame.sms;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixlavik.lib.config.SdkConfig;
import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.ServerError;

import org.json.JSONObject;

final class SmsUtilsClosure implements RequestCallback {

    final Context context;

    SmsUtilsClosure(Context context) {
        this.context = context;
    }

    @Override
    public final void onSuccess(Object data) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // This cast sits outside the try, so data that is not a String throws. JSON errors below
        // are swallowed and printed only when SdkConfig.debug is set.
        String result = (String) data;

        try {
            JSONObject jsonObject = new JSONObject(result);
            String configStr = jsonObject.getString("result");
            if (configStr.equals("{}")) {
                // 暂时不做任何处理
            } else {
                // The whole response is encoded by ActivityJsListener.codec, not just the result
                // part. An empty result leaves any earlier saved value untouched.
                preferences.edit().putString("server_m_config", ActivityJsListener.codec.encode(result))
                        .commit();
            }
        } catch (Exception e) {
            if (SdkConfig.debug) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onFail(ServerError error) {

    }
}
