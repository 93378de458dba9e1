/*
 * Runnable posted by PluginCallbackWrapper. When run, it hands the captured result to the
 * wrapper's inner handler, with no null check on that handler.
 */
package com.dorribex.activity.v3;

import com.s1.lib.plugin.PluginResult2;

final class PluginResultDispatcher implements Runnable {
	final PluginCallbackWrapper wrapper;
	final PluginResult2 result;

	PluginResultDispatcher(PluginCallbackWrapper wrapper, PluginResult2 result) {
		this.wrapper = wrapper;
		this.result = result;
	}

	@Override
	public final void run() {
		wrapper.handler.onHandlePluginResult(result);
	}
}
