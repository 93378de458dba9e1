package com.tencent.ysdk.module.icon.impl.webview;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.icon.impl.proxy.WebViewProxy;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * The page's bridge to the SDK. A page calls jsb://METHOD/SEQ?PARAMS; METHOD is a public
 * (String params, String seq) method of WebViewProxy, which answers through callJs. An unknown
 * METHOD is answered at once: YSDKJsBridge.callback({"seq":SEQ,"ret":-1,"msg":"no such method"}).
 */
public class WebBridge {
    public static final String CALLBACK = "YSDKJsBridge.callback";

    public interface Callback {
    }

    private final WebView webView;
    private final WebViewProxy proxy;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebBridge(WebView webView, Context context) {
        this.webView = webView;
        this.proxy = new WebViewProxy(this);
    }

    public void dispatchUrl(String url) {
        Uri uri = Uri.parse(url);
        String method = uri.getHost();
        String seq = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        String params = uri.getQuery() == null ? "" : uri.getQuery();
        Logger.debug("YSDK_JSB", "call " + method + " seq=" + seq);
        try {
            Method m = WebViewProxy.class.getMethod(method, String.class, String.class);
            m.invoke(proxy, params, seq);
        } catch (NoSuchMethodException e) {
            answer(seq, -1, "no such method");
        } catch (Exception e) {
            Logger.error("YSDK_JSB", e);
            answer(seq, -1, String.valueOf(e));
        }
    }

    private void answer(String seq, int ret, String msg) {
        try {
            JSONObject json = new JSONObject();
            json.put("seq", seq);
            json.put("ret", ret);
            json.put("msg", msg);
            callJs(CALLBACK, json.toString(), null);
        } catch (Exception e) {
            Logger.error("YSDK_JSB", e);
        }
    }

    /** Calls fn(payload) in the page, on the main thread. */
    public void callJs(String fn, String payload, Callback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new BridgeCallTask(this, fn, payload, callback));
            return;
        }
        loadUrl("javascript:" + fn + "(" + payload + ")");
    }

    public void loadUrl(String url) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new LoadUrlTask(this, url));
            return;
        }
        if (webView != null) {
            webView.loadUrl(url);
        }
    }
}
