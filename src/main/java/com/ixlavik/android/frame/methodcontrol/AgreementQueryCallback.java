package com.ixlavik.android.frame.methodcontrol;

import android.content.Context;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.lib.internal.IxlavikCache;

/** The WeChat no-password agreement state: a NORMAL agreement makes the player a WeChat fast user. */
final class AgreementQueryCallback implements Ixlavik.PaymentListener {

    @Override
    public void onSuccess(String result) {
        save(AlipayFastQueryCallback.isNormal(result));
    }

    @Override
    public void onFail(String result) {
        save(false);
    }

    private static void save(boolean fast) {
        IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE).edit()
                .putBoolean("iswechatfast", fast).commit();
    }
}
