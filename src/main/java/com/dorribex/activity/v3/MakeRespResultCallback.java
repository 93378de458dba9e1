/*
 * Turns a server response into a plugin result. Success becomes an OK result carrying makeResp(0,
 * "ok"), and the success payload itself is ignored. A ServerError becomes an ERROR result carrying
 * makeResp with the server's err_code and the error's string form. Either result is passed with
 * the stored handler to DskyActivityPlugin.access$100.
 */
package com.dorribex.activity.v3;

import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class MakeRespResultCallback
		implements
			ResponseCallback {
	final DskyActivityPlugin plugin;
	final PluginResultHandler2 handler;

	MakeRespResultCallback(DskyActivityPlugin plugin,
			PluginResultHandler2 handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public final void onSuccess(Object obj) {
		DskyActivityPlugin.access$100(
				this.plugin,
				this.handler,
				new PluginResult2(
						PluginResult2.Status.OK, this.plugin.makeResp(
								0, "ok")));
	}

	@Override
	public final void onError(ServerError err) {
		DskyActivityPlugin.access$100(
				this.plugin,
				this.handler,
				new PluginResult2(
						PluginResult2.Status.ERROR, this.plugin.makeResp(err.err_code, err.toString())));
	}
}
