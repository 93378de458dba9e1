package com.ixlavik.lib.bigdata;

import android.content.Context;

/** Tells whether the user is a mature (experienced) payer of one payment method. */
public interface PayUserMaturity {
    String getKey();

    void getMaturityFromServer(Context context);

    boolean isMaturity(Context context, String methodId);
}
