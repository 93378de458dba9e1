package com.s1.lib.plugin.interfaces;

import android.app.Activity;

/**
 * A plugin that wants to know when the game's activity resumes.
 */
public interface OnResumeListener {

	void onResume(Activity activity);
}
