/*
 * Handles the negative button of the exit dialog built by ShowExitTask: it reports a CANCEL result
 * to the task's handler, or nothing when no handler was given.
 */
package com.ixlavik.android.standard;

import android.content.DialogInterface;

import com.ixlavik.lib.plugin.PluginResult;

final class ExitCancelListener implements DialogInterface.OnClickListener {

	final ShowExitTask task;

	ExitCancelListener(ShowExitTask task) {
		this.task = task;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {

		if (task.handler != null) {
			PluginResult result = new PluginResult(PluginResult.Status.CANCEL);

			task.handler.onHandlePluginResult(result);
		}
	}
}
