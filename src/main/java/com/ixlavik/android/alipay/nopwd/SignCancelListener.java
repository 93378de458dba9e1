package com.ixlavik.android.alipay.nopwd;

import android.view.View;

final class SignCancelListener implements View.OnClickListener {
    final AgreementSign owner;

    SignCancelListener(AgreementSign owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.onClose();
    }
}
