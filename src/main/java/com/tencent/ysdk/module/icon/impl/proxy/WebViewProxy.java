/*
 * Concrete proxy that only passes its WebBridge to the base class.
 */
package com.tencent.ysdk.module.icon.impl.proxy;

import com.tencent.ysdk.module.icon.impl.webview.WebBridge;

public class WebViewProxy extends BaseWebViewProxy {
    public WebViewProxy(WebBridge webView) {
        super(webView);
    }
}
