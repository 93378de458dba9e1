package com.s1.lib.internal;

import android.content.Context;

public final class TokenRequestFactory {

	private TokenRequestFactory() {
	}

	/**
	 * @param type login_type: 0 账号密码, 4 游客, 15 OAuth
	 */
	public static TokenRequest create(Context context, int type) {
		return ApiRequestFactory.create(context, type);
	}
}
