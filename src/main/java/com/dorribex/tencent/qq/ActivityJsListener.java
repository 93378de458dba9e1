package com.dorribex.tencent.qq;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

/**
 * QQ 授权成功后用会话换 sns/msdkLogin 登录地址
 */
final class ActivityJsListener implements PluginResultHandler2 {
	final TencentUserPlugin plugin;
	final PluginResultHandler2 handler;

	ActivityJsListener(TencentUserPlugin plugin, PluginResultHandler2 handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public final void onHandlePluginResult(PluginResult2 result) {
		if (result.getStatus() == PluginResult2.Status.OK) {
			plugin.loginByTencent(TencentUserPlugin.se, handler);
		} else if (handler != null) {
			handler.onHandlePluginResult(result);
		}
	}
}
