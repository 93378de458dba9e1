package com.dorribex.tencent.qq.bean;

import com.google.gson.Gson;

/**
 * QQ 登录会话, 字段名与 QQ 登录应答的键相同; gotTime 为获取时间 (毫秒)
 */
public class TencentSession {
	public String access_token;
	public String expires_in;
	public String openid;
	public String pf;
	public String pfkey;
	public String pay_token;
	public long gotTime;

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
