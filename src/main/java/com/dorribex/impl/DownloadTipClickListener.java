/*
 * Download-button handler of the download tip dialog: it marks the updater's download as started
 * and starts a TipDownloadTask for the tip dialog's update url.
 */
package com.dorribex.impl;

import android.app.Activity;
import android.content.DialogInterface;

import com.s1.lib.internal.RemoteConfig;

final class DownloadTipClickListener
  implements DialogInterface.OnClickListener
{
  final ShowDownloadTipDialog owner;
  
  DownloadTipClickListener(ShowDownloadTipDialog owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // This mark is set before the activity check, so it stays set even when no activity is
    // available and nothing downloads.
    AppUpdater.markDownloadStarted(this.owner.updater);
    Activity activity = RemoteConfig.getInstance().getActivity();
    if (activity != null) {
      // A forced update (is_force true) makes the task non-cancelable.
      new TipDownloadTask(this, activity, this.owner.info.url, !this.owner.info.is_force, false).start();
    }
  }
}
