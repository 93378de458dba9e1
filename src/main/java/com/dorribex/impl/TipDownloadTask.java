/*
 * DownloadTask started from the download tip dialog. On failure it posts a TipErrorNotifier
 * through the plugin, but only when the updater has a callback. On completion it passes the file
 * path to AppUpdater.installApk if the tip dialog's update info asks for installation.
 */
package com.dorribex.impl;

import android.app.Activity;
import android.util.Log;

import com.s1.lib.config.UrlConfig;

final class TipDownloadTask
  extends AppUpdater.DownloadTask
{
  final DownloadTipClickListener owner;
  
  TipDownloadTask(DownloadTipClickListener owner, Activity activity, String url, boolean cancelable, boolean unusedFlag)
  {
    // The qualified super call reaches the updater through the listener and then the tip dialog;
    // the fourth argument is false.
    owner.owner.updater.super(activity, url, cancelable, false);
    this.owner = owner;
  }
  
  @Override
  protected final void onDownloadFailed()
  {
    if (UrlConfig.debugEnabled) {
      Log.e("CheckCallbackImpl", "appUpdateV2 activity == null".toString());
    }
    // The callback is checked now and read again when TipErrorNotifier runs.
    if (this.owner.owner.updater.callback != null) {
      this.owner.owner.updater.plugin.post(new TipErrorNotifier(this));
    }
  }
  
  @Override
  public final void onDownloadComplete(String path)
  {
    // Unlike InstallDownloadTask and PostingDownloadTask, this override does not call
    // super.onDownloadComplete.
    if (this.owner.owner.info.is_install) {
      AppUpdater.installApk(this.owner.owner.updater, this.owner.owner.info, getFile().getPath());
    }
  }
}
