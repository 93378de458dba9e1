package com.tencent.ysdk.module.icon.impl.webview;

/**
 * Runnable that wraps one callJs invocation on a WebBridge, so a JS call with its payload and
 * callback can be queued and run later.
 */
class BridgeCallTask implements Runnable {

    final WebBridge webView;

    final String functionName;

    final String payload;

    final WebBridge.Callback callback;

    BridgeCallTask(WebBridge webView, String functionName, String payload, WebBridge.Callback callback) {
        this.webView = webView;
        this.functionName = functionName;
        this.payload = payload;
        this.callback = callback;
    }

    @Override
    public void run() {
        webView.callJs(functionName, payload, callback);
    }
}
