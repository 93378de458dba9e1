/*
 * Runnable that PostingDownloadTask posts after a failed download; it reports code -100 through
 * that task's updater callback.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;

final class PostedErrorNotifier
  implements Runnable
{
  final PostingDownloadTask owner;
  
  PostedErrorNotifier(PostingDownloadTask owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    this.owner.updater.callback.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR, UpdateChecker.buildResultJson(this.owner.updater.plugin, -100)));
  }
}
