/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.sdk), not project code; written from the callers.
 * A request the app sends to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    /** 1 auth, 2 message share (5 pay, for the payment stand-in). */
    public abstract int getType();
}
