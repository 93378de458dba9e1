/*
 * Runnable that sends an ERROR PluginResult to the updater's callback, with a body from
 * UpdateChecker.buildResultJson for code -200.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;

final class ServerErrorNotifier2
  implements Runnable
{
  final AppUpdater updater;
  
  ServerErrorNotifier2(AppUpdater updater)
  {
    this.updater = updater;
  }
  
  @Override
  public final void run()
  {
    this.updater.callback.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR, UpdateChecker.buildResultJson(this.updater.plugin, -200)));
  }
}
