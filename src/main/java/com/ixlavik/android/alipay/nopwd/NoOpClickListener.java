/*
 * Click listener that takes taps and does nothing with them, keeping a reference to the
 * PaymentDialog it was made for.
 */
package com.ixlavik.android.alipay.nopwd;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {

    final PaymentDialog owner;

    NoOpClickListener(PaymentDialog dialog) {

        super();
        this.owner = dialog;
    }

    @Override
    public void onClick(View view) {
    }

}
