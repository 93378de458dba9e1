package com.ixlavik.lib.internal;

public interface PaymentCallback {
    void PayResult(String paycode, int flag, String desc);
}
