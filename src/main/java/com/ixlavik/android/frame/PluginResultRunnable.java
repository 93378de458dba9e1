package com.ixlavik.android.frame;

import android.content.Context;
import android.os.Bundle;

import com.ixlavik.lib.db.LocalDatabase;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.internal.ResponseCallback;
import com.ixlavik.lib.plugin.interfaces.PaymentInterface;
import com.ixlavik.lib.utils.LogUtil;

import java.util.HashMap;

/** Reports a paid order to the payment server (payments/report). */
final class PluginResultRunnable {

    private static final String TAG = "PluginResultRunnable";

    private PluginResultRunnable() {
    }

    static void reportPurchase(Bundle extras, PaymentInterface plugin) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        for (String key : extras.keySet()) {
            Object v = extras.get(key);
            if (v instanceof Bundle) {
                Bundle details = (Bundle) v;
                for (String k : details.keySet()) {
                    params.put(k, details.get(k));
                }
            } else if (v != null) {
                params.put(key, v);
            }
        }
        RequestExecutor.makeRequestInBackground("POST", "payments/report", params, 1048833, String.class,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        LogUtil.i(TAG, "purchase reported: " + result);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        LogUtil.e(TAG, "purchase report failed: " + error);
                    }
                });
    }

    /** Paid records are reported when they happen; nothing is left to upload. */
    static void uploadRecords(LocalDatabase db, Context context) {
    }
}
