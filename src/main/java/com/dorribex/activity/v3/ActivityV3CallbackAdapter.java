/*
 * Adapts an ActivityV3Callback to the ActivityCallbackListener interface. Each of the four events
 * (payment, failure, exit and award) goes to the wrapped callback with the same arguments. Nothing
 * is filtered or moved to another thread, so each call reaches the callback on the caller's
 * thread.
 */
package com.dorribex.activity.v3;

import com.dorribex.activity.v3.impl.ActivityCallbackListener;
import com.dorribex.jo.api.ActivityV3Interface;

final class ActivityV3CallbackAdapter implements
		ActivityCallbackListener {
	final DskyActivityPlugin plugin;
	final ActivityV3Interface.ActivityV3Callback callback;

	ActivityV3CallbackAdapter(DskyActivityPlugin plugin,
			ActivityV3Interface.ActivityV3Callback callback) {
		this.plugin = plugin;
		this.callback = callback;
	}

	@Override
	public final void onPayMoney(String content) {
		callback.onPayMoney(content);
	}

	@Override
	public final void onFailed(int code, String msg) {
		this.callback.onFailed(code, msg);
	}

	@Override
	public final void onExit() {
		this.callback.onExit();
	}

	@Override
	public final void onPutAwards(String awards) {
		this.callback.onPutAwards(awards);
	}
}
