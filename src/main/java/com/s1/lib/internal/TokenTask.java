package com.s1.lib.internal;

final class TokenTask implements Runnable {
	final TokenRequest request;

	TokenTask(TokenRequest request) {
		this.request = request;
	}

	@Override
	public final void run() {
		request.run();
	}
}
