package com.dorribex.activity.v3;

import com.dorribex.activity.v3.jsv2.ConmonJs;
import com.google.gson.Gson;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;

import java.util.Map;

final class UserInfoPostResponse implements ResponseCallback {
	final UserInfoPostListener listener;
	final ConmonJs conmonJs;
	final Map<String, Object> params;

	UserInfoPostResponse(UserInfoPostListener listener, ConmonJs conmonJs,
			Map<String, Object> params) {
		this.listener = listener;
		this.conmonJs = conmonJs;
		this.params = params;
	}

	@Override
	public final void onSuccess(Object result) {
		this.listener.isPosting = false;
		this.conmonJs.onJsCallBack(this.params, String.valueOf(result));
	}

	@Override
	public final void onError(ServerError error) {
		this.listener.isPosting = false;
		this.conmonJs.onJsCallBack(this.params, new Gson().toJson(error));
	}
}
