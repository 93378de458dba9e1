package com.ixlavik.single.pack.entity;

/** The answer of Whale.dskyPay: code 0 paid, -2 cancelled, anything else failed. */
public class PayResult {
    public int code;
    public String msg;
    public String productId;
    public int paymentType;
}
