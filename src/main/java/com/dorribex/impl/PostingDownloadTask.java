/*
 * DownloadTask subclass that reports failures and installs on completion. When a download fails,
 * it posts a PostedErrorNotifier through the plugin, provided the updater has a callback. When a
 * download completes, it runs the base handling and then passes the file path to
 * AppUpdater.installApk if is_install is set.
 */
package com.dorribex.impl;

import android.app.Activity;
import android.util.Log;

import com.dorribex.impl.bean.UpdateInfo;
import com.s1.lib.config.UrlConfig;

final class PostingDownloadTask
  extends AppUpdater.DownloadTask
{
  final AppUpdater updater;
  final UpdateInfo info;
  
  PostingDownloadTask(AppUpdater updater, Activity activity, String url, boolean cancelable, boolean unusedFlag, UpdateInfo info)
  {
    // The qualified super call binds this task to the given updater; here the fourth argument is
    // false, whereas InstallDownloadTask passes true.
    updater.super(activity, url, cancelable, false);
    this.updater = updater;
    this.info = info;
  }
  
  @Override
  protected final void onDownloadFailed()
  {
    if (UrlConfig.debugEnabled) {
      Log.e("CheckCallbackImpl", "appUpdateV2 activity == null".toString());
    }
    // The callback is checked here and read again later, when the posted Runnable runs on the
    // plugin's side.
    if (this.updater.callback != null) {
      this.updater.plugin.post(new PostedErrorNotifier(this));
    }
  }
  
  @Override
  public final void onDownloadComplete(String path)
  {
    // Base handling comes first; unlike InstallDownloadTask, this class installs through
    // installApk rather than installApkSafely.
    super.onDownloadComplete(path);
    if (this.info.is_install) {
      AppUpdater.installApk(this.updater, this.info, getFile().getPath());
    }
  }
}
