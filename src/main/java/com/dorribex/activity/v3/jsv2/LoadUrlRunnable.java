/*
 * Runs one JS snippet in the WebView by loading it as a javascript: URL, e.g. the script cb({})
 * becomes javascript:cb({}). WebBaseJs posts it to the WebView so the load happens on the view's
 * thread. It does nothing when the WebView is null.
 */
package com.dorribex.activity.v3.jsv2;

import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.UrlConfig;

final class LoadUrlRunnable implements Runnable {
    final WebBaseJs owner;
    final String script;//java script

    LoadUrlRunnable(WebBaseJs owner, String script) {
        this.owner = owner;
        this.script = script;
    }

    @Override
    public final void run() {
        if (this.owner.webView != null) {
            String url = "javascript:" + this.script;
            CharSequence msg = "loadUrl:" + url;
            if (UrlConfig.debugEnabled && msg != null)
                Log.i("WebBaseJs", msg.toString());

            if (!TextUtils.isEmpty(url))
                try {
                    this.owner.webView.loadUrl(url);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
        }
    }
}
