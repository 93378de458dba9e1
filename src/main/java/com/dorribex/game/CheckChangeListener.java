/*
 * Listener on the prompt's checkbox that takes no action; AgreeClickListener reads the box state
 * itself when agree is clicked.
 */
package com.dorribex.game;

import android.widget.CompoundButton;

final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	FlowPromptChecker owner;

	CheckChangeListener(FlowPromptChecker owner) {
		this.owner = owner;
	}

	final public void onCheckedChanged(CompoundButton button,
			boolean isChecked) {

	}
}
