package com.ixlavik.android.alipay.nopwd;

final class SignResultRunnable implements Runnable {
    final AgreementSign owner;
    final String status;

    SignResultRunnable(AgreementSign owner, String status) {
        this.owner = owner;
        this.status = status;
    }

    @Override
    public void run() {
        owner.onSignResult(status);
    }
}
