/*
 * Dismiss listener that FastUnsignDialog attaches to its dialog; it keeps the owning instance, but
 * its callback does nothing.
 */
package com.ixlavik.android.alipay.nopwd;

import android.content.DialogInterface;

final class DismissListener2 implements DialogInterface.OnDismissListener {
    final FastUnsignDialog owner;
    
    DismissListener2(FastUnsignDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
