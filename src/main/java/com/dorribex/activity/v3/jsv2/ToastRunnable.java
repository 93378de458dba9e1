/*
 * Shows a long toast with the given text, using the WebView's context. ConmonJs.toast posts it
 * through the handler, which uses the main looper by default.
 */
package com.dorribex.activity.v3.jsv2;

import android.widget.Toast;

/**
 * JS : toast
 */
final class ToastRunnable implements Runnable {
    final ConmonJs owner;
    final String message;

    ToastRunnable(ConmonJs owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(owner.webView.getContext(), message, Toast.LENGTH_LONG)
                .show();
    }
}
