/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.sdk), not project code; written from the callers.
 * A text to share.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
