package com.ixlavik.android.alipay.nopwd;

import android.view.View;

final class ActivityV3CallbackAdapter implements View.OnClickListener {
    final FastUnsignDialog owner;

    ActivityV3CallbackAdapter(FastUnsignDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();
    }
}
