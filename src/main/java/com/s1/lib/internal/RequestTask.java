package com.s1.lib.internal;

import android.os.Handler;
import android.os.Looper;

import com.s1.lib.net.NetworkResponse;

/** 在线程池里执行请求, 解析后把结果交给主线程 */
final class RequestTask implements Runnable {
	final HttpRequester.RequestBuilder builder;
	final Class<?> cls;
	final boolean raw;
	final ResponseCallback callback;

	RequestTask(HttpRequester.RequestBuilder builder, Class<?> cls, boolean raw, ResponseCallback callback) {
		this.builder = builder;
		this.cls = cls;
		this.raw = raw;
		this.callback = callback;
	}

	@Override
	public final void run() {
		NetworkResponse response = builder.build().execute(HttpRequester.getClient());
		Object result = HttpRequester.parse(response, cls, raw);
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new ResultDelivery(callback, result));
		}
	}
}
