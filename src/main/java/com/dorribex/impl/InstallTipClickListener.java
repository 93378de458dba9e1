/*
 * Install-button handler of the install tip dialog. It wraps the dialog's apkPath in a File and
 * hands it, with the plugin's application context, to DeviceUtil.installApk.
 */
package com.dorribex.impl;

import android.content.DialogInterface;

import com.s1.lib.util.DeviceUtil;

import java.io.File;

final class InstallTipClickListener
  implements DialogInterface.OnClickListener
{
  final ShowInstallTipDialog owner;
  
  InstallTipClickListener(ShowInstallTipDialog owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    DeviceUtil.installApk(this.owner.updater.plugin.getApplicationContext(), new File(this.owner.apkPath));
  }
}
