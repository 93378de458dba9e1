/*
 * Handles the server reply for the charge point config. On success it stores the reply text in
 * PreferenceStore and posts an OK result through DskyPlugin.postResult. On error it posts an ERROR
 * result whose text is a small JSON object holding the error's toString().
 */
package com.dorribex.impl;

import com.s1.lib.util.PreferenceStore;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class ChargePointConfigCallback implements ResponseCallback {

    final DskyPlugin plugin;
    final PluginResultHandler2 callback;

    ChargePointConfigCallback(DskyPlugin plugin, PluginResultHandler2 callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        PreferenceStore.putString("skynet_imple_plugin_charge_piont_config_data", result.toString());
        // The saved time is the moment the reply arrived, in milliseconds since the epoch, not the
        // moment the request was sent.
        PreferenceStore.putLong("skynet_imple_plugin_charge_piont_config_data_req_time",
                System.currentTimeMillis());
        DskyPlugin.postResult(this.plugin, callback, new PluginResult2(
                PluginResult2.Status.OK, result.toString()));
    }

    @Override
    public void onError(ServerError error) {
        String jsonData = "{\"error_msg\":\"" + error.toString() + "\"}";
        DskyPlugin.postResult(this.plugin, callback, new PluginResult2(
                PluginResult2.Status.ERROR, jsonData));
    }
}
