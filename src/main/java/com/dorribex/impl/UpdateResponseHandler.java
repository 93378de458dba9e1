/*
 * Handles the reply to the request sent by checkUpdate(PluginResultHandler2). On success it works
 * out is_latest again and caches the reply as JSON with startTime. It then either posts the plain
 * last-version result or hands the callback and the info to a new AppUpdater. On error AppUpdater
 * sees the server error before the failure is posted to a non-null callback.
 */
package com.dorribex.impl;

import com.dorribex.impl.bean.UpdateInfo;
import com.s1.lib.internal.CacheManager;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResultHandler2;

final class UpdateResponseHandler implements ResponseCallback {
    final UpdateChecker checker;
    final long startTime;
    final PluginResultHandler2 callback;
    UpdateResponseHandler(UpdateChecker checker, long startTime, PluginResultHandler2 callback) {
        this.checker = checker; this.startTime = startTime; this.callback = callback;
    }
    public final void onSuccess(Object response) {

        UpdateInfo updateInfo = (UpdateInfo)response;
        updateInfo.is_latest = UpdateChecker.isLatestVersion(RemoteConfig.getInstance().get("game_version")
                , updateInfo.version);
        // 把检查到的更新的内容进行保存
        CacheManager.getInstance().put("version/checkupdate"
                , new com.google.gson.Gson().toJson(updateInfo), startTime);

        // The shortcut needs all three: custom update on, build already latest, and a callback;
        // otherwise AppUpdater gets the info even when the game is current or the callback is
        // null.
        if (checker.hasCustomUpdate() && updateInfo.is_latest && callback != null) {
            // 已经为最新版本
            checker.plugin.post(new LastVersionPost(this));
        } else {
            UpdateChecker.UpdateCallback cb = new AppUpdater(checker.plugin);
            cb.onPluginResult(callback);
            cb.onUpdateInfo(updateInfo);
        }
    }
    public final void onError(ServerError e) {

        new AppUpdater(checker.plugin).onServerError(e);
        if (callback != null) {
            // 更新失败
            checker.plugin.post(new UpdateFailedNotifier(this));
        }
    }
}
