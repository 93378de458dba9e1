/*
 * Runnable that sends an ERROR PluginResult to the given handler, with a body from
 * UpdateChecker.buildResultJson built from the checker's plugin.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class Code101ErrorNotifier
  implements Runnable
{
  final UpdateChecker checker;
  final PluginResultHandler2 callback;
  
  Code101ErrorNotifier(UpdateChecker checker, PluginResultHandler2 callback)
  {
    this.checker = checker;
    this.callback = callback;
  }
  
  @Override
  public final void run()
  {
    // Uses code -101, which sets it apart from the 0, -100 and -200 notifiers.
    this.callback.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR, UpdateChecker.buildResultJson(this.checker.plugin, -101)));
  }
}
