/*
 * Runnable that sends an ERROR PluginResult to the updater's callback, carrying the plugin's
 * NETWORK_ERROR string rather than a buildResultJson body.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;

final class NetworkErrorNotifier
  implements Runnable
{
  final AppUpdater updater;
  
  NetworkErrorNotifier(AppUpdater updater)
  {
    this.updater = updater;
  }
  
  @Override
  public final void run()
  {
    this.updater.callback.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR, this.updater.plugin.getString("NETWORK_ERROR")));
  }
}
