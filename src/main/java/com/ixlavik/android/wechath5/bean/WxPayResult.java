/*
 * Data bean carrying the order id, success flag and message of a WeChat payment result.
 */
package com.ixlavik.android.wechath5.bean;

import com.ixlavik.lib.internal.PluginCallbackWrapper;

/**
 * 微信支付结果
 *
 */
public class WxPayResult extends PluginCallbackWrapper {

	public String orderId; // 订单ID
	public boolean status;
	public String status_des; // 提示

	/**
	 * Output reads like WxPayResult [orderId=..., status=true, status_des=...].
	 */
	@Override
	public String toString() {
		return "WxPayResult [orderId=" + orderId + ", status=" + status
				+ ", status_des=" + status_des + "]";
	}

}
