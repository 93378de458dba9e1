/*
 * Receives the result of a social login and routes it by status. An OK message is sent as a GET
 * through plugin.requestOauth with empty parameters, and BindAccountCallback handles the reply.
 * CANCEL and every other status are forwarded unchanged to loginHandler when it is set, after a
 * debug log naming that handler.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.s1.lib.config.UrlConfig;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.Status;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;

final class SocialLoginResultHandler implements PluginResultHandler2 {
    final UserLoginPlugin plugin;

    SocialLoginResultHandler(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onHandlePluginResult(PluginResult2 pluginResult2) {
        // In debug builds the message is logged first; for OK it is the same value that is passed
        // to requestOauth.
        String message = pluginResult2.getMessage();
        if (UrlConfig.debugEnabled && message != null) {
            Log.d("UserLoginPlugin", message.toString());
        }
        HashMap hashMap;
        if (Status.OK == pluginResult2.getStatus()) {
            hashMap = new HashMap();
            // A new empty map is made on each call, so no parameters carry over between calls.
            this.plugin.requestOauth("GET", pluginResult2.getMessage(), hashMap, new BindAccountCallback(this));
        } else if (Status.CANCEL == pluginResult2.getStatus()) {
            message = "socialLogin mPluginResultHandler:" + this.plugin.loginHandler;
            if (UrlConfig.debugEnabled && message != null) {
                Log.d("UserLoginPlugin", message.toString());
            }
            if (this.plugin.loginHandler != null) {
                this.plugin.loginHandler.onHandlePluginResult(pluginResult2);
            }
        } else {
            message = "socialLogin mPluginResultHandler:" + this.plugin.loginHandler;
            if (UrlConfig.debugEnabled && message != null) {
                Log.d("UserLoginPlugin", message.toString());
            }
            if (this.plugin.loginHandler != null) {
                this.plugin.loginHandler.onHandlePluginResult(pluginResult2);
            }
        }
    }
}
