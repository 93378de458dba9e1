/*
 * Handles the negative button of the exit dialog built by GamePlugin.showExit. It sends a CANCEL
 * result with no payload to the caller's callback when one was supplied.
 */
package com.dorribex.game;

import android.content.DialogInterface;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

/**
 * 退出游戏的取消点击监听器
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
	final GamePlugin plugin;
	final PluginResultHandler2 callback;

	CancelClickListener(GamePlugin plugin,
			PluginResultHandler2 callback) {
		this.plugin = plugin;
		this.callback = callback;
	}

	final public void onClick(DialogInterface dialog,
			int which) {

		// 取消退出游戏
		if (callback != null) {
			PluginResult2 result = new PluginResult2(
					PluginResult2.Status.CANCEL);
			callback.onHandlePluginResult(result);
		}
	}
}
