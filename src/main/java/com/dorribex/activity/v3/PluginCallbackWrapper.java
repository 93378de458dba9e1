/*
 * Wraps a PluginResultHandler2 so that a result is not delivered directly. Instead it is posted
 * through the plugin's post method inside a PluginResultDispatcher, which later calls the wrapped
 * handler with the same result.
 */
package com.dorribex.activity.v3;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class PluginCallbackWrapper
		implements
			PluginResultHandler2 {
	final DskyActivityPlugin plugin;
	final PluginResultHandler2 handler;

	PluginCallbackWrapper(DskyActivityPlugin plugin,
			PluginResultHandler2 handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public final void onHandlePluginResult(PluginResult2 result) {
		plugin.post(new PluginResultDispatcher(this, result));
	}
}
