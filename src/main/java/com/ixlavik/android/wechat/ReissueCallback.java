package com.ixlavik.android.wechat;

/**
 * 游戏进程不在时补发的微信支付结果。
 */
public interface ReissueCallback {
	void onPurchaseSucceeded(String identifier);

	void onPurchaseFailed(String identifier, String msg);
}
