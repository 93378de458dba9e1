package com.dorribex.android.noui.impl;

import com.dorribex.android.noui.bean.Player;
import com.dorribex.android.noui.bean.PrivacyInfo;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;

/** accounts/getPrivacy: 防沉迷信息 */
final class PluginResultDispatcher implements ResponseCallback {
    final UserLoginPlugin plugin;
    final Player player;

    PluginResultDispatcher(UserLoginPlugin plugin, Player player) {
        this.plugin = plugin;
        this.player = player;
    }

    @Override
    public final void onSuccess(Object obj) {
        this.plugin.privacyInfo = (PrivacyInfo) obj;
    }

    @Override
    public final void onError(ServerError serverError) {
    }
}
