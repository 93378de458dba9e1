package com.ixlavik.single.pack.notifier;

import com.ixlavik.single.pack.entity.PayResult;

public interface PayResultListener {
    void onPayNotify(PayResult payResult);
}
