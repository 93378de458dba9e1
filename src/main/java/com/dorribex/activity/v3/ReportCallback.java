/*
 * Response callback for the payinfo report sent by ActivityInternal. Success is ignored. A failure
 * is written to the log under the ActivityInternal tag only when debug logging is enabled, so
 * reporting errors never reach the user or the host callbacks.
 */
package com.dorribex.activity.v3;

import android.util.Log;

import com.s1.lib.config.UrlConfig;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;

final class ReportCallback
		implements
			ResponseCallback {
	final ActivityInternal internal;

	ReportCallback(ActivityInternal internal) {
		this.internal = internal;
	}

	@Override
	public final void onSuccess(Object obj) {
	}

	@Override
	public final void onError(ServerError err) {
		CharSequence errMsg = "reportUserGameData error:" + err.toString();

		if (UrlConfig.debugEnabled && errMsg != null) {
			Log.e("ActivityInternal", errMsg.toString());
		}
	}
}
