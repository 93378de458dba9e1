/*
 * Runnable that builds a download tip dialog on the stored activity and tries to show it. The
 * download button is wired to DownloadTipClickListener, which starts the actual download. The
 * cancel button has no listener, so it only closes the dialog.
 */
package com.dorribex.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.WindowManager;

import com.dorribex.impl.bean.UpdateInfo;

final class ShowDownloadTipDialog
  implements Runnable
{
  final AppUpdater updater;
  final Activity activity;
  final UpdateInfo info;
  
  ShowDownloadTipDialog(AppUpdater updater, Activity activity, UpdateInfo info)
  {
    this.updater = updater;
    this.activity = activity;
    this.info = info;
  }
  
  @Override
  public final void run()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    // Non-cancelable, so the back key and touches outside the dialog do not dismiss it; only its
    // buttons do.
    builder.setCancelable(false);
    builder.setTitle(this.updater.plugin.getString("TIPS"));
    // Appending an empty string makes the message a String; a null lookup would show as the text
    // null.
    builder.setMessage(this.updater.plugin.getString("apk_update_download_tip") + "");
    builder.setPositiveButton(this.updater.plugin.getString("DOWNLOAD"), new DownloadTipClickListener(this));
    builder.setNegativeButton(this.updater.plugin.getString("cancel"), null);
    try
    {
      // If the activity's window token is no longer valid, show throws BadTokenException, which is
      // swallowed, so no dialog appears and nothing is reported.
      builder.show();
      return;
    }
    catch (WindowManager.BadTokenException e) {}
  }
}
