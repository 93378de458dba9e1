/*
 * Button handler of the forced update dialog that ends the app through RemoteConfig.exit with -1,
 * whichever button index it receives.
 */
package com.dorribex.impl;

import android.content.DialogInterface;

import com.s1.lib.internal.RemoteConfig;

final class ExitClickListener2
  implements DialogInterface.OnClickListener
{
  final ShowUpdateDialog owner;
  
  ExitClickListener2(ShowUpdateDialog owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    RemoteConfig.getInstance().exit(-1L);
  }
}
