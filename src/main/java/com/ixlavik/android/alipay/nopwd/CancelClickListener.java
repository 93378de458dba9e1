/*
 * Click listener that passes any tap to the callback's onPaymentCancel. Closing the dialog is left
 * to the callback, as AlipayPaymentListener does.
 */
package com.ixlavik.android.alipay.nopwd;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    final PaymentDialog owner;
    final PaymentDialog.PaymentCallback paymentCallback;

    CancelClickListener(PaymentDialog dialog, PaymentDialog.PaymentCallback paymentCallback) {

        super();
        this.owner = dialog;
        this.paymentCallback = paymentCallback;
    }

    @Override
    public void onClick(View view) {
        paymentCallback.onPaymentCancel();
    }

}
