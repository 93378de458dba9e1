package com.ixlavik.android.frame.bean;

/** A payment method of the charge centre. */
public class ChargeMethod {
    public int identifier;
    public String name;
}
