/*
 * Runnable that sends an ERROR PluginResult to the updater's callback, with a body from
 * UpdateChecker.buildResultJson for code -100.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;

final class SimpleUpdateErrorNotifier
  implements Runnable
{
  final AppUpdater updater;
  
  SimpleUpdateErrorNotifier(AppUpdater updater)
  {
    this.updater = updater;
  }
  
  @Override
  public final void run()
  {
    this.updater.callback.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR, UpdateChecker.buildResultJson(this.updater.plugin, -100)));
  }
}
