package com.ixlavik.android.alipay.nopwd;

final class SignRunnable implements Runnable {
    final AgreementSign owner;

    SignRunnable(AgreementSign owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.sign();
    }
}
