/*
 * Passes the outcome of the asynchronous feedback POST started by GamePlugin.postFeedback back to
 * the plugin caller. Success becomes an OK result with no payload. A server error becomes ERROR
 * carrying the error's string form. A null callback makes both cases no-ops.
 */
package com.dorribex.game;

import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

/**
 * 用户反馈请求回调
 */
final class FeedbackCallback implements ResponseCallback {

	final GamePlugin plugin;
	final PluginResultHandler2 callback;

	FeedbackCallback(GamePlugin plugin,
			PluginResultHandler2 callback) {
		this.plugin = plugin;
		this.callback = callback;
	}

	@Override
	final public void onSuccess(Object resp) {
		if (callback != null) {
			PluginResult2 result = new PluginResult2(
					PluginResult2.Status.OK);
			callback.onHandlePluginResult(result);
		}
	}

	@Override
	final public void onError(ServerError error) {
		if (callback != null) {
			callback.onHandlePluginResult(new PluginResult2(
					PluginResult2.Status.ERROR, error.toString()));
		}
	}
}
