/*
 * Negative-button handler of the install dialog. For a forced update it ends the app through
 * RemoteConfig.exit with -1; otherwise the click does nothing beyond the dialog's own dismissal.
 */
package com.dorribex.impl;

import android.content.DialogInterface;

import com.s1.lib.internal.RemoteConfig;

final class ExitOnCancelListener
  implements DialogInterface.OnClickListener
{
  final ShowInstallDialog owner;
  
  ExitOnCancelListener(ShowInstallDialog owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (this.owner.info.is_force) {
      RemoteConfig.getInstance().exit(-1L);
    }
  }
}
