package com.ixlavik.android.frame.methodcontrol;

import android.content.Context;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.lib.internal.IxlavikCache;

import org.json.JSONObject;

/** The Alipay no-password agreement state: a NORMAL agreement makes the player an Alipay fast user. */
final class AlipayFastQueryCallback implements Ixlavik.PaymentListener {

    @Override
    public void onSuccess(String result) {
        save(isNormal(result));
    }

    @Override
    public void onFail(String result) {
        save(false);
    }

    static boolean isNormal(String result) {
        if (result == null) {
            return false;
        }
        try {
            return "NORMAL".equalsIgnoreCase(new JSONObject(result).optString("status"));
        } catch (Exception e) {
            return result.contains("NORMAL");
        }
    }

    private static void save(boolean fast) {
        IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE).edit()
                .putBoolean("isAlipayFastUser", fast).commit();
    }
}
