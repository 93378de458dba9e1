package com.s1.lib.internal;

import android.content.Context;

public final class ApiRequestFactory {

	private ApiRequestFactory() {
	}

	/**
	 * @param type login_type: 0 账号密码, 4 游客, 15 OAuth
	 */
	public static ApiRequest create(Context context, int type) {
		return new ApiRequest(context, type);
	}
}
