/*
 * Turns the server response to an UploadGameDataTask's upload into a result for that task's
 * callback. Success gives OK with an empty-string payload, and failure gives ERROR with the server
 * error's text. A null callback means neither case reports anything.
 */
package com.dorribex.game;

import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;

/**
 * 上传存档回调
 */
final class UploadCallback implements ResponseCallback {
	
	final UploadGameDataTask task;

	UploadCallback(UploadGameDataTask task) {
		this.task = task;
	}

	@Override
	public final void onSuccess(Object resp) {

		if (task.callback != null) {
			PluginResult2 result = new PluginResult2(
					PluginResult2.Status.OK, "");
			task.callback.onHandlePluginResult(result);
		}
	}
	
	@Override
	public final void onError(ServerError error) {
		if (task.callback != null) {
			task.callback.onHandlePluginResult(new PluginResult2(
					PluginResult2.Status.ERROR, error.toString()));
		}
	}
}
