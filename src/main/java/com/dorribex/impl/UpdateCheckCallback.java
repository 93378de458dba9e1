/*
 * ResponseCallback for the update check request. On success it marks whether the installed
 * game_version is already the latest. It then caches the info as Gson JSON under
 * version/checkupdate with the request id, records the current time as checkUpdate_time, and
 * passes the info to the listener. On failure it only forwards the ServerError. A null listener
 * still gets the success-side cache and timestamp writes.
 */
package com.dorribex.impl;

import com.dorribex.impl.bean.UpdateInfo;
import com.google.gson.Gson;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.util.PreferenceStore;

final class UpdateCheckCallback
  implements ResponseCallback
{
  final UpdateChecker checker;
  final long requestId;
  final UpdateChecker.UpdateCallback listener;
  
  UpdateCheckCallback(UpdateChecker checker, long requestId, UpdateChecker.UpdateCallback listener)
  {
    this.checker = checker;
    this.requestId = requestId;
    this.listener = listener;
  }
  
  @Override
  public final void onFailure(ServerError error)
  {
    if (this.listener != null) {
      this.listener.onServerError(error);
    }
  }
  
  @Override
  public final void onSuccess(Object result)
  {
    // Assumes the response parser produced an UpdateInfo; any other type fails here with a
    // ClassCastException.
    UpdateInfo info = (UpdateInfo)result;
    // Computed before caching, so the stored JSON already includes is_latest.
    info.is_latest = UpdateChecker.isLatestVersion(RemoteConfig.getInstance().getString("game_version"), info.version);
    ResponseCache.getInstance().put("version/checkupdate", new Gson().toJson(info), this.requestId);
    // Stored as the decimal string of epoch milliseconds.
    PreferenceStore.putString("checkUpdate_time", String.valueOf(System.currentTimeMillis()));
    if (this.listener != null) {
      this.listener.onUpdateInfo(info);
    }
  }
}
