package com.dorribex.android.noui.impl;

import com.s1.lib.internal.HttpRequester;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.Status;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;

import org.json.JSONObject;

/** 查询玩家在本游戏的 game uid: OK 带 game uid, 否则 ERROR */
final class CheckGameUidTask implements Runnable, ResponseCallback {
    final UserLoginPlugin plugin;
    final String userId;
    final PluginResultHandler2 handler;

    CheckGameUidTask(UserLoginPlugin plugin, String userId, PluginResultHandler2 handler) {
        this.plugin = plugin;
        this.userId = userId;
        this.handler = handler;
    }

    @Override
    public final void run() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("player_id", this.userId);
        HttpRequester.request("GET", "game/get_game_uid", params, 257, null, this);
    }

    @Override
    public final void onSuccess(Object obj) {
        try {
            String gameUid = new JSONObject(obj.toString()).getJSONObject("result").getString("game_uid");
            this.handler.onHandlePluginResult(new PluginResult2(Status.OK, gameUid));
        } catch (Exception e) {
            this.handler.onHandlePluginResult(new PluginResult2(Status.ERROR, String.valueOf(obj)));
        }
    }

    @Override
    public final void onError(ServerError serverError) {
        this.handler.onHandlePluginResult(new PluginResult2(Status.ERROR, serverError.err_detail));
    }
}
