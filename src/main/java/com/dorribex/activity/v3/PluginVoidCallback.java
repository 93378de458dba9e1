/*
 * Converts a PluginCallback outcome without payload into a plugin result. onSuccess yields an OK
 * result with no message, and onError yields an ERROR result carrying the error string. Each
 * result is passed with the stored handler to DskyActivityPlugin.access$100.
 */
package com.dorribex.activity.v3;

import com.dorribex.activity.v3.impl.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class PluginVoidCallback implements PluginCallback {
	final DskyActivityPlugin plugin;
	final PluginResultHandler2 handler;

	PluginVoidCallback(DskyActivityPlugin plugin,
			PluginResultHandler2 handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public final void onSuccess() {
		DskyActivityPlugin.access$100(
				this.plugin,
				this.handler,
				new PluginResult2(
						PluginResult2.Status.OK));
	}

	@Override
	public final void onError(String error) {
		DskyActivityPlugin.access$100(
				this.plugin,
				this.handler,
				new PluginResult2(
						PluginResult2.Status.ERROR,
						error));
	}
}
