package com.ixlavik.android.frame.preinfo;

import android.content.Context;

import com.ixlavik.lib.internal.RequestExecutor;

import java.util.HashMap;

/** The player's pre-payment information (payments/pre_info), loaded in the background and kept. */
public class PayPreInfoManager {

    private static final PayPreInfoManager instance = new PayPreInfoManager();

    private static volatile String payData;

    public static PayPreInfoManager getInstance() {
        return instance;
    }

    /** @return the loaded information, or null */
    public static String getPayData() {
        return payData;
    }

    public void load(Context context) {
        RequestExecutor.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Object r = RequestExecutor.makeBlockRequest("GET", "payments/pre_info", new HashMap<String, Object>(), 1048833, String.class);
                if (r instanceof String && ((String) r).length() > 0) {
                    payData = (String) r;
                }
            }
        });
    }
}
