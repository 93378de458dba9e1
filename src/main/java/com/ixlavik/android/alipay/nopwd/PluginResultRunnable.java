package com.ixlavik.android.alipay.nopwd;

import android.view.View;

final class PluginResultRunnable implements View.OnClickListener {
    final FastUnsignDialog owner;

    PluginResultRunnable(FastUnsignDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();
    }
}
