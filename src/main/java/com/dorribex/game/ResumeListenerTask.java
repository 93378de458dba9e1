/*
 * Calls one plugin's onResume with the resumed activity; GamePlugin.onResume queues it via post.
 * The cast holds because only OnResumeListener instances are queued.
 */
package com.dorribex.game;

import android.app.Activity;

import com.s1.lib.plugin.interfaces.OnResumeListener;
import com.s1.lib.plugin.interfaces.PluginInterface;

final class ResumeListenerTask implements Runnable {
	final GamePlugin plugin;
	final PluginInterface listener;
	final Activity activity;

	ResumeListenerTask(GamePlugin plugin, PluginInterface listener,
			Activity activity) {
		this.plugin = plugin;
		this.listener = listener;
		this.activity = activity;
	}

	@Override
	public void run() {
		((OnResumeListener) listener).onResume(activity);
	}
}
