/*
 * Runnable that defers a single WebBridge.loadUrl call so it can be queued and run later.
 */
package com.tencent.ysdk.module.icon.impl.webview;

class LoadUrlTask implements Runnable {

    final WebBridge webView;

    final String url;

    LoadUrlTask(WebBridge webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    @Override
    public void run() {
        webView.loadUrl(url);
    }
}
