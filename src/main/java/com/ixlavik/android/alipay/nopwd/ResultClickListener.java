package com.ixlavik.android.alipay.nopwd;

import android.view.View;

final class ResultClickListener implements View.OnClickListener {
    final PaymentResult owner;
    final PaymentResult.ResultCallback callback;

    ResultClickListener(PaymentResult owner, PaymentResult.ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        owner.dismiss();
        callback.onSuccess();
    }
}
