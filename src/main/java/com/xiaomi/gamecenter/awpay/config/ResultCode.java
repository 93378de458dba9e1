package com.xiaomi.gamecenter.awpay.config;

import java.util.HashMap;
import java.util.Map;

/** Result codes given to the host's listener: 802 success (onSuccess), the others with their message (onError). */
public class ResultCode {

	public static final Map<Integer, String> errorMap = new HashMap<Integer, String>();

	static {
		errorMap.put(803, "支付失败");
		errorMap.put(804, "获取token失败");
		errorMap.put(805, "创建订单失败");
		errorMap.put(806, "订单已失效");
		errorMap.put(807, "查询订单失败");
		errorMap.put(809, "支付方式不可用");
	}
}
