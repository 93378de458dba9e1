/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.sdk), not project code; written from the callers.
 * An image to share.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;

    public WXImageObject(byte[] imageData) {
        this.imageData = imageData;
    }
}
