/*
 * Ends the app by killing its own process when the prompt's exit button is pressed; no callback is
 * told first.
 */
package com.dorribex.game;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
	FlowPromptChecker owner;

	ExitClickListener(FlowPromptChecker owner) {
		this.owner = owner;
	}

	final public void onClick(DialogInterface dialog,
			int which) {
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	}
}
