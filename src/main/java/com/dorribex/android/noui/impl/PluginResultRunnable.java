package com.dorribex.android.noui.impl;

import com.s1.lib.internal.HttpRequester;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.Status;
import com.s1.lib.plugin.PluginResultHandler2;

/** 乐逗账号注销: 通知服务器, 清除本地 token 和账号 */
final class PluginResultRunnable implements Runnable {
    final UserLoginPlugin plugin;
    final PluginResultHandler2 handler;

    PluginResultRunnable(UserLoginPlugin plugin, PluginResultHandler2 handler) {
        this.plugin = plugin;
        this.handler = handler;
    }

    @Override
    public final void run() {
        HttpRequester.request("POST", "accounts/logout", null, 4353, null);
        if (this.plugin.account != null) {
            this.plugin.dlogLogoutTrack(this.plugin.account.player.id, (String) this.plugin.getExtendValue("OPEN_ID"), this.plugin.account.game.id);
        }
        this.plugin.userHelper.saveToken(null, null);
        RemoteConfig config = RemoteConfig.getInstance();
        config.put("access_token", null);
        config.put("token_secret", null);
        config.put("is_token_ready", false);
        config.put("IsAuthorized", false);
        config.save();
        this.plugin.account = null;
        this.plugin.accountRetrieved = false;
        if (this.handler != null) {
            this.handler.onHandlePluginResult(new PluginResult2(Status.OK));
        }
    }
}
