/*
 * Forwards ActivityCallbackListener events unchanged to a wrapped ActivityV3Callback: failures
 * with code and message, award and payment strings, and exit. There is no filtering or thread
 * switch. A DskyActivityPlugin reference is kept alongside the callback.
 */
package com.dorribex.activity.v3;

import com.dorribex.activity.v3.impl.ActivityCallbackListener;
import com.dorribex.jo.api.ActivityV3Interface;

final class ActivityV3CallbackBridge
		implements
			ActivityCallbackListener {
	final DskyActivityPlugin plugin;
	final ActivityV3Interface.ActivityV3Callback callback;

	ActivityV3CallbackBridge(DskyActivityPlugin plugin,
			ActivityV3Interface.ActivityV3Callback callback) {
		this.plugin = plugin;
		this.callback = callback;
	}

	@Override
	public final void onFailed(int error, String errorMsg) {
		this.callback.onFailed(error, errorMsg);
	}

	@Override
	public final void onPutAwards(String awards) {
		this.callback.onPutAwards(awards);
	}

	@Override
	public final void onPayMoney(String content) {
		this.callback.onPayMoney(content);
	}

	@Override
	public final void onExit() {
		this.callback.onExit();
	}
}
