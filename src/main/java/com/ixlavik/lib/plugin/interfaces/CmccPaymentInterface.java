package com.ixlavik.lib.plugin.interfaces;

public interface CmccPaymentInterface extends PaymentInterface {
    boolean getActivateFlag(String cmCode);
}
