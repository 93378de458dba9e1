/*
 * Runnable that delivers the stored message unchanged as an OK PluginResult to the given handler.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class UpdateOkNotifier
  implements Runnable
{
  final UpdateChecker checker;
  final String message;
  final PluginResultHandler2 callback;
  
  UpdateOkNotifier(UpdateChecker checker, String message, PluginResultHandler2 callback)
  {
    this.checker = checker;
    this.message = message;
    this.callback = callback;
  }
  
  @Override
  public final void run()
  {
    // Unlike the error notifiers, this sends the message as is, with no buildResultJson wrapping
    // and no string lookup.
    this.callback.onHandlePluginResult(new PluginResult2(PluginResult2.Status.OK, this.message));
  }
}
