/*
 * Runnable that builds the update prompt on the stored activity and tries to show it. The message
 * is chosen in order: a non-blank server message first, then the update message or a network
 * warning depending on the updater's warning setting and the network type. Download goes to
 * DownloadClickListener2. A forced update adds an EXIT button that ends the app; otherwise a plain
 * cancel button is added.
 */
package com.dorribex.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.WindowManager;

import com.dorribex.impl.bean.UpdateInfo;
import com.s1.lib.util.DeviceUtil;

final class ShowUpdateDialog
  implements Runnable
{
  final AppUpdater updater;
  final Activity activity;
  final UpdateInfo info;
  
  ShowUpdateDialog(AppUpdater updater, Activity activity, UpdateInfo info)
  {
    this.updater = updater;
    this.activity = activity;
    this.info = info;
  }
  
  @Override
  public final void run()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setCancelable(false);
    builder.setTitle(this.updater.plugin.getString("TIPS"));
    // Blank text does not count as a message: for example, msg " " trims to empty and falls
    // through to the next branches.
    if ((this.info.msg != null) && (!this.info.msg.trim().equals(""))) {
      builder.setMessage(this.info.msg);
    } else if (!AppUpdater.isNetworkWarningEnabled(this.updater)) {
      builder.setMessage(AppUpdater.getUpdateMessage(this.updater, this.info));
    } else if ("wifi".equals(DeviceUtil.getNetworkType(this.updater.plugin.getApplicationContext()))) {
      builder.setMessage(AppUpdater.getUpdateMessage(this.updater, this.info));
    } else {
      builder.setMessage(AppUpdater.getNetworkWarningMessage(this.updater));
    }
    builder.setPositiveButton(this.updater.plugin.getString("DOWNLOAD"), new DownloadClickListener2(this));
    if (this.info.is_force) {
      builder.setNegativeButton(this.updater.plugin.getString("EXIT"), new ExitClickListener2(this));
    } else {
      // The cancel button has no listener, so for non-forced updates it only dismisses the dialog.
      builder.setNegativeButton(this.updater.plugin.getString("cancel"), null);
    }
    try
    {
      // If the window token is invalid, BadTokenException is swallowed and the prompt is silently
      // not shown.
      builder.show();
      return;
    }
    catch (WindowManager.BadTokenException e) {}
  }
}
