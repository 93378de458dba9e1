/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.sdk), not project code; written from the callers.
 * A app data to share.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
