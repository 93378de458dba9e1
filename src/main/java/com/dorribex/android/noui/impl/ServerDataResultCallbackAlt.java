/*
 * Behaves the same as ServerDataResultCallback. A String reply is handed on as OK with that text.
 * Any other success object becomes a bare ERROR, and a failure becomes ERROR with err_detail as
 * its message. Each outcome goes to the result handler supplied at construction.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.s1.lib.config.UrlConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.Status;
import com.s1.lib.plugin.PluginResultHandler2;

final class ServerDataResultCallbackAlt implements RequestCallback {
    final UserLoginPlugin plugin;
    /**
     * Dereferenced on every path without a null check, so callers must pass a handler.
     */
    final PluginResultHandler2 resultHandler;

    ServerDataResultCallbackAlt(UserLoginPlugin plugin, PluginResultHandler2 resultHandler) {
        this.plugin = plugin;
        this.resultHandler = resultHandler;
    }

    @Override
    public final void onSuccess(Object obj) {
        // null also fails this test, so a null reply ends as ERROR.
        if (obj instanceof String) {
            this.resultHandler.onHandlePluginResult(new PluginResult2(Status.OK, (String) obj));
            return;
        }
        if (UrlConfig.debugEnabled) {
            String message = "返回数据有误";
            if (message != null) {
                Log.e("UserLoginPlugin", message.toString());
            }
        }
        this.resultHandler.onHandlePluginResult(new PluginResult2(Status.ERROR));
    }

    @Override
    public final void onFail(ServerError serverError) {
        String message = "返回数据有误" + serverError.toString();
        if (UrlConfig.debugEnabled && message != null) {
            Log.e("UserLoginPlugin", message.toString());
        }
        // Only err_detail reaches the handler; the full error text appears only in the debug log.
        this.resultHandler.onHandlePluginResult(new PluginResult2(Status.ERROR, serverError.err_detail));
    }
}
