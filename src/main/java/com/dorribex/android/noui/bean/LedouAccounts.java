package com.dorribex.android.noui.bean;

/**
 * 本地保存的乐逗账号
 */
public class LedouAccounts {
	public String username;
	public String token;
	public String secret;
	public String appkey;
	public String openid;

	public LedouAccounts() {
	}
}
