/*
 * Runnable posted by TipDownloadTask that reports code -100 through the updater reached by the
 * chain from task to listener to tip dialog.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;

final class TipErrorNotifier
  implements Runnable
{
  final TipDownloadTask owner;
  
  TipErrorNotifier(TipDownloadTask owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    this.owner.owner.owner.updater.callback.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR, UpdateChecker.buildResultJson(this.owner.owner.owner.updater.plugin, -100)));
  }
}
