/*
 * Thread whose run passes a server error and the AppUpdater activity's application context to
 * SdkInitializer.reportError, so the report runs on its own thread once started.
 */
package com.dorribex.impl;

import com.s1.lib.internal.SdkInitializer;
import com.s1.lib.internal.ServerError;

final class ErrorReportThread extends Thread {
    final AppUpdater callback;
    final ServerError error;
    ErrorReportThread(AppUpdater callback, ServerError error) {
        super(); this.callback = callback; this.error = error;
    }
    public final void run() {
        SdkInitializer.reportError(callback.activity.getApplicationContext(), error);
    }
}
