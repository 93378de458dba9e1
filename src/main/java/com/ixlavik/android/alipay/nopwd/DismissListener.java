/*
 * Dismiss listener for a PaymentDialog that keeps a reference to its dialog and does nothing when
 * the dialog closes.
 */
package com.ixlavik.android.alipay.nopwd;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {

    final PaymentDialog owner;

    DismissListener(PaymentDialog dialog) {

        super();
        this.owner = dialog;


    }

    @Override
    public void onDismiss(DialogInterface arg0) {

    }
}
