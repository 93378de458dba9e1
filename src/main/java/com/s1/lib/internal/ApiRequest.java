package com.s1.lib.internal;

import android.content.Context;

/**
 * 登录接口请求 (换取 token)
 */
public class ApiRequest extends TokenRequest {

	ApiRequest(Context context, int loginType) {
		super(context, loginType);
	}
}
