/*
 * Click listener that passes any tap to the callback's onPaymentConfirm. Starting the order and
 * any dialog handling are left to the callback, as in AlipayPaymentListener.
 */
package com.ixlavik.android.alipay.nopwd;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {

    final PaymentDialog owner;
    final PaymentDialog.PaymentCallback paymentCallback;

    ConfirmClickListener(PaymentDialog dialog, PaymentDialog.PaymentCallback paymentCallback) {

        super();
        this.owner = dialog;
        this.paymentCallback = paymentCallback;
    }

    @Override
    public void onClick(View view) {
        paymentCallback.onPaymentConfirm();
    }

}
