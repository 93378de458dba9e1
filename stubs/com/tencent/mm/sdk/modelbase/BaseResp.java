/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.sdk), not project code; written from the callers.
 * WeChat's answer to a request, handed to IWXAPIEventHandler.onResp: errCode 0 done, -2 cancelled, other failed.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();
}
