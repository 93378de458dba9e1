/*
 * Runnable that sends an ERROR PluginResult whose text is the plugin's version_update_failed
 * string, to the callback held by the given UpdateResponseHandler.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;

final class UpdateFailedNotifier
  implements Runnable
{
  final UpdateResponseHandler host;
  
  UpdateFailedNotifier(UpdateResponseHandler handler)
  {
    this.host = handler;
  }
  
  @Override
  public final void run()
  {
    this.host.callback.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR, this.host.checker.plugin.getString("version_update_failed")));
  }
}
