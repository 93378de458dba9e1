package com.s1.lib.internal;

/** 主线程上回调请求结果 */
final class ResultDelivery implements Runnable {
	final ResponseCallback callback;
	final Object result;

	ResultDelivery(ResponseCallback callback, Object result) {
		this.callback = callback;
		this.result = result;
	}

	@Override
	public final void run() {
		if (result instanceof ServerError) {
			callback.onError((ServerError) result);
		} else {
			callback.onSuccess(result);
		}
	}
}
