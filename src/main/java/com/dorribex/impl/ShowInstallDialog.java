/*
 * Runnable that shows a non-cancelable install prompt on the stored activity. Its install button
 * goes to InstallClickListener with the stored apkPath. Its second button goes to
 * ExitOnCancelListener. The is_force flag of the update info decides both that button's label and
 * whether pressing it ends the app.
 */
package com.dorribex.impl;

import android.app.Activity;
import android.app.AlertDialog;

import com.dorribex.impl.bean.UpdateInfo;
import com.s1.lib.config.UrlConfig;

final class ShowInstallDialog
  implements Runnable
{
  final AppUpdater updater;
  final Activity activity;
  final String apkPath;
  final UpdateInfo info;
  
  ShowInstallDialog(AppUpdater updater, Activity activity, String apkPath, UpdateInfo info)
  {
    this.updater = updater;
    this.activity = activity;
    this.apkPath = apkPath;
    this.info = info;
  }
  
  @Override
  public final void run()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    // Only the two buttons can close this dialog; the back key and outside touches cannot.
    builder.setCancelable(false);
    builder.setTitle(this.updater.plugin.getString("TIPS"));
    builder.setMessage(this.updater.plugin.getString("install_tips"));
    builder.setPositiveButton(this.updater.plugin.getString("action_install"), new InstallClickListener(this));
    Object negativeText;
    // A forced update labels the button EXIT, and any other update labels it cancel;
    // ExitOnCancelListener checks the same flag.
    if (this.info.is_force) {
      negativeText = this.updater.plugin.getString("EXIT");
    } else {
      negativeText = this.updater.plugin.getString("cancel");
    }
    // The listener is attached in both cases; for a non-forced update, its click does nothing
    // beyond dismissal.
    builder.setNegativeButton((CharSequence)negativeText, new ExitOnCancelListener(this));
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
