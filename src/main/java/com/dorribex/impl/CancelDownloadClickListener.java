/*
 * Dialog button listener that cancels the DownloadTask it was built with, whichever button index
 * the dialog passes in.
 */
package com.dorribex.impl;

import android.content.DialogInterface;

final class CancelDownloadClickListener
  implements DialogInterface.OnClickListener
{
  final AppUpdater.DownloadTask task;
  
  CancelDownloadClickListener(AppUpdater.DownloadTask task)
  {
    this.task = task;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int whichButton)
  {
    this.task.cancel();
  }
}
