/*
 * Runnable that CheckResponseHandler posts when an update tip should show; it turns the
 * UpdateInfo, including the is_latest worked out locally, into JSON with Gson and delivers it as
 * an OK result.
 */
package com.dorribex.impl;

import com.dorribex.impl.bean.UpdateInfo;
import com.s1.lib.plugin.PluginResult2;

final class UpdateInfoResult implements Runnable {
    final CheckResponseHandler handler;
    final UpdateInfo info;
    UpdateInfoResult(CheckResponseHandler handler, UpdateInfo info) {
        this.handler = handler; this.info = info;
    }
    public final void run() {
        PluginResult2 pr = new PluginResult2(PluginResult2.Status.OK, new com.google.gson.Gson().toJson(info).toString());
        handler.callback.onHandlePluginResult(pr);
    }
}
