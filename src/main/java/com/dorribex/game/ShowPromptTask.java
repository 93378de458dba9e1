/*
 * Runnable that FlowPromptChecker posts with runOnUiThread so the prompt dialog is built on the UI
 * thread.
 */
package com.dorribex.game;

import android.app.Activity;

final class ShowPromptTask implements Runnable {
	final FlowPromptChecker owner;
	final Activity activity;

	ShowPromptTask(FlowPromptChecker owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public final void run() {
		owner.showPromptDialog(activity);
	}
}
