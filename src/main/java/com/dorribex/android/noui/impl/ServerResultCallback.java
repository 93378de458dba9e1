package com.dorribex.android.noui.impl;

import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;

/** game/v2/get_player_grade: 玩家等级 */
final class ServerResultCallback implements ResponseCallback {
    final UserLoginPlugin plugin;

    ServerResultCallback(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onSuccess(Object obj) {
        this.plugin.playerGrade = (UserLoginPlugin.PlayerGrade) obj;
    }

    @Override
    public final void onError(ServerError serverError) {
    }
}
