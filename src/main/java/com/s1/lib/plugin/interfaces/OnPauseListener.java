package com.s1.lib.plugin.interfaces;

import android.app.Activity;

/**
 * A plugin that wants to know when the game's activity pauses.
 */
public interface OnPauseListener {

	void onPause(Activity activity);
}
