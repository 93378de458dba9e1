/*
 * Handles the reply to the binding request sent by SocialLoginResultHandler. On success it reads
 * token_key and token_secret from the reply's result object and passes them to
 * plugin.onModulePluginSuccessAction with 0 as the third argument. On failure it sends an ERROR
 * result carrying the error text to loginHandler when one is set.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.s1.lib.config.UrlConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.Status;

import org.json.JSONObject;

final class BindAccountCallback implements RequestCallback {
    final SocialLoginResultHandler parent;

    BindAccountCallback(SocialLoginResultHandler parent) {
        this.parent = parent;
    }

    @Override
    public final void onSuccess(Object obj) {
        String message = "绑定成功";
        if (UrlConfig.debugEnabled && message != null) {
            Log.d("UserLoginPlugin", message.toString());
        }
        try {
            // If the reply has no result object or lacks a key, the exception is caught and only
            // printed, so nothing reaches loginHandler in that case.
            JSONObject jsonObject = new JSONObject(obj.toString()).getJSONObject("result");
            this.parent.plugin.onModulePluginSuccessAction(jsonObject.getString("token_key"), jsonObject.getString("token_secret"), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFail(ServerError serverError) {
        String message = "绑定失败：" + serverError.toString();
        if (UrlConfig.debugEnabled && message != null) {
            Log.d("UserLoginPlugin", message.toString());
        }
        if (this.parent.plugin.loginHandler != null) {
            this.parent.plugin.loginHandler.onHandlePluginResult(new PluginResult2(Status.ERROR, serverError.toString()));
        }
    }
}
