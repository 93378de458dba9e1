/*
 * When tapped, builds a new dialog from the FastUnsignDialog singleton using the stored context,
 * and shows it.
 */
package com.ixlavik.android.alipay.nopwd;

import android.content.Context;
import android.view.View;

final class ShowDialogClickListener implements View.OnClickListener {

    final PaymentDialog owner;
    final Context context;

    ShowDialogClickListener(PaymentDialog dialog, Context context) {
        super();
        this.owner = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Each click builds and shows a fresh dialog.
        FastUnsignDialog.getInstance().buildDialog(context).show();
    }

}
