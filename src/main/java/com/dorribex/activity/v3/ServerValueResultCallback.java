/*
 * Wraps a server response as a PluginResult2 for one handler. A successful value is stringified
 * with String.valueOf, so null becomes "null", and marked OK. A ServerError is converted to JSON
 * by Gson and marked ERROR. Both results are handed, with the handler, to
 * DskyActivityPlugin.access$100.
 */
package com.dorribex.activity.v3;

import com.google.gson.Gson;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class ServerValueResultCallback
		implements
			ResponseCallback {
	final DskyActivityPlugin plugin;
	final PluginResultHandler2 handler;

	ServerValueResultCallback(DskyActivityPlugin plugin,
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
						PluginResult2.Status.OK, String.valueOf(obj)));
	}

	@Override
	public final void onError(ServerError err) {
		DskyActivityPlugin.access$100(
				this.plugin,
				this.handler,
				new PluginResult2(
						PluginResult2.Status.ERROR, new
						Gson().toJson(err)));
	}
}
