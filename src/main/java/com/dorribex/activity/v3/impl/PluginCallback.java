package com.dorribex.activity.v3.impl;

/**
 * 无返回数据的插件操作回调
 */
public interface PluginCallback {
	void onSuccess();

	void onError(String error);
}
