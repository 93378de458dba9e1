package com.ixlavik.android;

public final class AppConstants {

    /** Cache key prefix of the pay way of an order: ORDER_PAY_WAY + "^" + order number. */
    public static final String ORDER_PAY_WAY = "order_pay_way";

    private AppConstants() {
    }
}
