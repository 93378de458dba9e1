package com.dorribex.impl;

import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次游戏配置请求 (ServerRequests.queryGameConfig): 解析 game_config 的 result 后交给 resultHandler
 */
final class PluginSession implements ResponseCallback {

    final DskyPlugin plugin;
    final PluginResultHandler2 resultHandler;

    PluginSession(DskyPlugin plugin, PluginResultHandler2 resultHandler) {
        this.plugin = plugin;
        this.resultHandler = resultHandler;
    }

    @Override
    public void onSuccess(Object result) {
        String config;
        try {
            config = new JSONObject(String.valueOf(result)).getJSONObject("result").toString();
        } catch (JSONException e) {
            if (resultHandler != null) {
                plugin.post(new ConfigParseErrorTask(this));
            }
            return;
        }
        DskyPlugin.postResult(plugin, resultHandler, new PluginResult2(PluginResult2.Status.OK, config));
    }

    @Override
    public void onError(ServerError error) {
        if (resultHandler != null) {
            plugin.post(new ServerErrorNotifier(this, error));
        }
    }
}
