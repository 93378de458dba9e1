/*
 * Install-button handler that wraps the install dialog's apkPath in a File and passes it to
 * DeviceUtil.installApk.
 */
package com.dorribex.impl;

import android.content.DialogInterface;

import com.s1.lib.util.DeviceUtil;

import java.io.File;

final class InstallClickListener
  implements DialogInterface.OnClickListener
{
  final ShowInstallDialog owner;
  
  InstallClickListener(ShowInstallDialog owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // The application context comes from the updater's plugin, not from the activity that hosts
    // the dialog.
    DeviceUtil.installApk(this.owner.updater.plugin.getApplicationContext(), new File(this.owner.apkPath));
  }
}
