/*
 * Runnable that shows a non-cancelable install tip dialog on the stored activity, with one install
 * button wired to InstallTipClickListener for the stored apkPath.
 */
package com.dorribex.impl;

import android.app.Activity;
import android.app.AlertDialog;

import com.s1.lib.config.UrlConfig;

final class ShowInstallTipDialog
  implements Runnable
{
  final AppUpdater updater;
  final Activity activity;
  final String apkPath;
  
  ShowInstallTipDialog(AppUpdater updater, Activity activity, String apkPath)
  {
    this.updater = updater;
    this.activity = activity;
    this.apkPath = apkPath;
  }
  
  @Override
  public final void run()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    // With cancel disabled and no negative button, the install button is the only way to close
    // this dialog.
    builder.setCancelable(false);
    builder.setTitle(this.updater.plugin.getString("TIPS"));
    builder.setMessage(this.updater.plugin.getString("install_tips_v2"));
    builder.setPositiveButton(this.updater.plugin.getString("action_install"), new InstallTipClickListener(this));
    try
    {
      builder.show();
      return;
    }
    catch (Exception e)
    {
      if (UrlConfig.debugEnabled) {
        e.printStackTrace();
      }
    }
  }
}
