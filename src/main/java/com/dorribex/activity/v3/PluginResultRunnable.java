/*
 * Runnable that delivers one captured PluginResult2 to a handler when run. It does nothing when
 * the handler is null, so results for callers that passed no handler are dropped quietly.
 */
package com.dorribex.activity.v3;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class PluginResultRunnable
		implements
			Runnable {
	final DskyActivityPlugin plugin;
	final PluginResultHandler2 handler;
	final PluginResult2 result;

	PluginResultRunnable(DskyActivityPlugin plugin,
			PluginResultHandler2 handler, PluginResult2 result) {
		this.plugin = plugin;
		this.handler = handler;
		this.result = result;
	}

	@Override
	public final void run() {
		if (this.handler != null) {
			this.handler.onHandlePluginResult(this.result);
		}
	}
}
