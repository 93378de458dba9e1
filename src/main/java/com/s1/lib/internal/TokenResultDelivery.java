package com.s1.lib.internal;

final class TokenResultDelivery implements Runnable {
	final TokenRequest.Callback callback;
	final Object result;

	TokenResultDelivery(TokenRequest.Callback callback, Object result) {
		this.callback = callback;
		this.result = result;
	}

	@Override
	public final void run() {
		if (result instanceof ServerError) {
			callback.onFail((ServerError) result);
		} else {
			TokenBean token = (TokenBean) result;
			callback.onSuccess(token.token_key, token.token_secret);
		}
	}
}
