package com.dorribex.activity.v3.impl;

/**
 * 活动页面的结果监听
 */
public interface ActivityCallbackListener {
	void onPayMoney(String content);

	void onFailed(int code, String msg);

	void onExit();

	void onPutAwards(String awards);
}
