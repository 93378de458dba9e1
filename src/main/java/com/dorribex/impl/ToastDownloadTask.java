/*
 * DownloadTask started by the update dialog's download button. On failure it shows the plugin's
 * update_failed text as a toast; on completion it installs the task's own file through
 * DeviceUtil.installApk.
 */
package com.dorribex.impl;

import android.app.Activity;

import com.s1.lib.util.DeviceUtil;

final class ToastDownloadTask
  extends AppUpdater.DownloadTask
{
  final DownloadClickListener2 owner;
  
  ToastDownloadTask(DownloadClickListener2 owner, Activity activity, String url, boolean cancelable, boolean unusedFlag)
  {
    // The qualified super call binds to the updater of the dialog behind the listener; the fourth
    // argument is true.
    owner.owner.updater.super(activity, url, cancelable, true);
    this.owner = owner;
  }
  
  @Override
  protected final void onDownloadFailed()
  {
    this.owner.owner.updater.plugin.makeToast(this.owner.owner.updater.plugin.getString("update_failed"));
  }
  
  @Override
  public final void onDownloadComplete(String path)
  {
    // Installs unconditionally, without checking is_install, and does not run the base completion
    // handling.
    DeviceUtil.installApk(this.owner.owner.updater.plugin.getApplicationContext(), getFile());
  }
}
