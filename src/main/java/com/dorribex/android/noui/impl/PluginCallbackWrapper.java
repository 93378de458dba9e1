package com.dorribex.android.noui.impl;

import com.dorribex.android.noui.bean.Account;
import com.dorribex.android.noui.bean.SocialLoginId;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.Status;

import org.json.JSONObject;

/** account/openid_sessionid: 登录完成, 把账号交给登录结果回调 */
final class PluginCallbackWrapper implements ResponseCallback {
    final UserLoginPlugin plugin;
    final Account account;

    PluginCallbackWrapper(UserLoginPlugin plugin, Account account) {
        this.plugin = plugin;
        this.account = account;
    }

    @Override
    public final void onSuccess(Object obj) {
        SocialLoginId id = (SocialLoginId) obj;
        this.plugin.openId = id.openid;
        RemoteConfig.getInstance().put("open_id", id.openid);
        this.plugin.dlogLoginTrack(this.account.player.id, id.openid, this.account.game.id);
        if (this.plugin.loginHandler != null) {
            JSONObject user = new JSONObject();
            try {
                user.put("player_id", this.account.player.id);
                user.put("nickname", this.account.player.nickname);
                user.put("game_id", this.account.game.id);
                user.put("open_id", id.openid);
                user.put("session_id", id.sessionid);
                user.put("token", RemoteConfig.getInstance().get("access_token"));
                user.put("avatar", this.account.player.avatar);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.plugin.loginHandler.onHandlePluginResult(new PluginResult2(Status.OK, user.toString()));
        }
        this.plugin.invokeOnLoginListener();
    }

    @Override
    public final void onError(ServerError serverError) {
        if (this.plugin.loginHandler != null) {
            this.plugin.loginHandler.onHandlePluginResult(new PluginResult2(Status.ERROR, serverError.err_detail));
        }
    }
}
