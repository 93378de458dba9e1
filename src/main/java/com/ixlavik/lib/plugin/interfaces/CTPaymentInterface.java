package com.ixlavik.lib.plugin.interfaces;

public interface CTPaymentInterface extends PaymentInterface {
    boolean isNeedPayConfirm();
}
