/*
 * Turns the reply to the check-update request that showUpdateTip sends into one client result. On
 * success it overwrites is_latest by comparing the local game_version with the reply, caches the
 * reply as JSON with startTime, and then picks the last-version, update-info or no-tip result.
 * Each result is posted through the plugin, and only when a callback was given. On error
 * AppUpdater sees the server error first, and then an update-failed result is posted.
 */
package com.dorribex.impl;

import com.dorribex.impl.bean.UpdateInfo;
import com.s1.lib.internal.CacheManager;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResultHandler2;

final class CheckResponseHandler implements ResponseCallback {
    final UpdateChecker checker;
    final long startTime;
    final PluginResultHandler2 callback;
    CheckResponseHandler(UpdateChecker checker, long startTime, PluginResultHandler2 callback) {
        this.checker = checker; this.startTime = startTime; this.callback = callback;
    }
    public final void onSuccess(Object response) {

        UpdateInfo updateInfo = (UpdateInfo)response;
        // is_latest is worked out here before caching, so the cached copy and any UpdateInfoResult
        // carry this value and not the server's.
        updateInfo.is_latest = UpdateChecker.isLatestVersion(RemoteConfig.getInstance().get("game_version")
                , updateInfo.version);
        // 把检查到的更新的内容进行保存
        CacheManager.getInstance().put("version/checkupdate"
                , new com.google.gson.Gson().toJson(updateInfo), startTime);

        if (updateInfo.is_latest) {
            // 已经为最新版本
            if (callback != null) {
                checker.plugin.post(new LatestVersionResult(this));
            }
        } else {
            // 判定检查到更新后是否提示客户升级
            UpdateChecker.clearTipRecord();

            // The tip record was just cleared, so the daily count starts again at 1 and only the
            // network-type rules can still refuse the tip.
            boolean is_show = checker.shouldShowUpdateTip(updateInfo);
            if (is_show) {
                if (callback != null) {
                    // 需要提示升级
                    checker.plugin.post(new UpdateInfoResult(this, updateInfo));
                }
            } else {
                // 不需要提示升级
                if (callback != null) {
                    checker.plugin.post(new NoTipResult(this));
                }
            }
        }
    }
    public final void onError(ServerError e) {

        new AppUpdater(checker.plugin).onServerError(e);

        if (callback != null) {
            // 更新失败
            checker.plugin.post(new UpdateFailedResult(this));
        }
    }
}
