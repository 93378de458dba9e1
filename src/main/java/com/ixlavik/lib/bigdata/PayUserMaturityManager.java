package com.ixlavik.lib.bigdata;

import android.content.Context;

import java.util.HashMap;

/** The maturity checks of the payment methods, by method id. */
public final class PayUserMaturityManager {

    private static final PayUserMaturityManager instance = new PayUserMaturityManager();

    private final HashMap<String, PayUserMaturity> checks = new HashMap<String, PayUserMaturity>();

    private PayUserMaturityManager() {
    }

    public static PayUserMaturityManager getInstance() {
        return instance;
    }

    public synchronized void register(String methodId, PayUserMaturity maturity) {
        checks.put(methodId, maturity);
    }

    /** @return false when the method has no check */
    public boolean isMatureUser(Context context, String methodId) {
        PayUserMaturity check;
        synchronized (this) {
            check = checks.get(methodId);
        }
        return check != null && check.isMaturity(context, methodId);
    }
}
