/*
 * DownloadTask subclass that first lets the base class handle completion. It then passes the
 * downloaded file's path to AppUpdater.installApkSafely, but only when the update info's
 * is_install flag is set.
 */
package com.dorribex.impl;

import android.app.Activity;

import com.dorribex.impl.bean.UpdateInfo;

final class InstallDownloadTask
  extends AppUpdater.DownloadTask
{
  final AppUpdater updater;
  final UpdateInfo info;
  
  InstallDownloadTask(AppUpdater updater, Activity activity, String url, boolean cancelable, boolean unusedFlag, UpdateInfo info)
  {
    // The qualified super call binds this inner DownloadTask to the given AppUpdater; the fourth
    // argument is fixed to true.
    updater.super(activity, url, cancelable, true);
    this.updater = updater;
    this.info = info;
  }
  
  @Override
  public final void onDownloadComplete(String path)
  {
    // The base handling always runs first; when is_install is false, nothing further happens.
    super.onDownloadComplete(path);
    if (this.info.is_install) {
      AppUpdater.installApkSafely(this.updater, this.info, getFile().getPath());
    }
  }
}
