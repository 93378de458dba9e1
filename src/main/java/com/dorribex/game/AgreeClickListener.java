/*
 * Handles the prompt's agree button. It passes the checkbox to the owner's confirm listener,
 * stores the agree flag when the box is ticked, then closes the dialog.
 */
package com.dorribex.game;

import android.content.DialogInterface;

import com.s1.lib.util.PrefsHelper;

final class AgreeClickListener implements DialogInterface.OnClickListener {
	
	FlowPromptChecker owner;

	AgreeClickListener(FlowPromptChecker owner) {
		this.owner = owner;
	}

	final public void onClick(DialogInterface dialog,
			int which) {
		if (owner.confirmListener != null) {
			owner.confirmListener.onClick(owner.checkBox);
		}
		// The stored flag makes later checks skip the dialog and call the confirm listener with
		// null instead.
		if (owner.checkBox != null && owner.checkBox.isChecked()) {
			PrefsHelper.putBoolean("flow_prompt_agree_flag",
					true);
		}
		
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
