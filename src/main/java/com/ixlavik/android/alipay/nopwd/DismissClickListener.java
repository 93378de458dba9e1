/*
 * Closes the dialog most recently built by the given AlipayFailDialog.
 */
package com.ixlavik.android.alipay.nopwd;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final AlipayFailDialog owner;

    DismissClickListener(AlipayFailDialog failDialog) {
        this.owner = failDialog;
    }

    @Override
    public void onClick(View v) {
        // Reads the field at click time, so it closes whichever dialog createDialog stored last.
        owner.dialog.dismiss();
    }
}
