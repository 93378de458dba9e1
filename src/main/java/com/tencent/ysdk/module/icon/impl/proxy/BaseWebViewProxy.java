/*
 * Abstract base that keeps the WebBridge handed in at construction for its subclasses.
 */
package com.tencent.ysdk.module.icon.impl.proxy;

import com.tencent.ysdk.module.icon.impl.webview.WebBridge;

/**
 * webview 的代理
 */
public abstract class BaseWebViewProxy {

    protected WebBridge webView;

    public BaseWebViewProxy(WebBridge webView) {
        this.webView = webView;
    }
}
