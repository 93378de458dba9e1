/*
 * Calls one plugin's onPause with the paused activity; GamePlugin.onPause queues it via post. The
 * cast holds because only OnPauseListener instances are queued.
 */
package com.dorribex.game;

import android.app.Activity;

import com.s1.lib.plugin.interfaces.OnPauseListener;
import com.s1.lib.plugin.interfaces.PluginInterface;

final class PauseListenerTask implements Runnable {
	final GamePlugin plugin;
	final PluginInterface listener;
	final Activity activity;

	PauseListenerTask(GamePlugin plugin, PluginInterface listener,
			Activity activity) {
		this.plugin = plugin;
		this.listener = listener;
		this.activity = activity;
	}

	@Override
	public void run() {
		((OnPauseListener) listener).onPause(activity);
	}
}
