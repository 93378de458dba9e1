package com.tencent.ysdk.module.user;

/** The signed-in user; empty when nobody is signed in. */
public class UserLoginRet
{
	public String open_id = "";
	public int platform = 0;
	private String accessToken = "";

	public String getAccessToken()
	{
		return accessToken;
	}
}
