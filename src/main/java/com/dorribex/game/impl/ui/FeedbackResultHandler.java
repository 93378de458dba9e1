package com.dorribex.game.impl.ui;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

/**
 * 反馈结果: 成功时提示并关闭页面, 失败时提示
 */
final class FeedbackResultHandler implements PluginResultHandler2 {
	final FeedbackActivity activity;

	FeedbackResultHandler(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onHandlePluginResult(PluginResult2 result) {
		if (result.getStatus() == PluginResult2.Status.OK) {
			activity.showMessage("dgc_feedback_success");
			activity.finish();
		} else {
			activity.showMessage("dgc_feedback_failed");
		}
	}
}
