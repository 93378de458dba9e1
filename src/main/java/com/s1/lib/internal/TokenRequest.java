package com.s1.lib.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.s1.lib.util.DeviceIdUtil;
import com.s1.lib.util.DeviceUtil;

import java.util.HashMap;

/**
 * 换取用户 token (token_key / token_secret).
 * login_type: 0 乐逗账号密码, 4 游客, 15 OAuth 授权.
 */
public class TokenRequest {

	public interface Callback {
		void onSuccess(String token, String tokenSecret);

		void onFail(ServerError error);
	}

	static final String PATH = "oauth/token";
	/** secure 地址 + 应用签名 */
	static final int FLAGS = HttpRequester.FLAG_SECURE | HttpRequester.FLAG_CONSUMER;

	final Context context;
	final int loginType;
	final HashMap<String, String> params = new HashMap<String, String>();
	Callback callback;

	TokenRequest(Context context, int loginType) {
		this.context = context;
		this.loginType = loginType;
	}

	public void addParam(String key, String value) {
		params.put(key, value);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/** 异步执行, 回调在主线程 */
	public void execute() {
		HttpRequester.getExecutor().execute(new TokenTask(this));
	}

	final void run() {
		HashMap<String, String> form = new HashMap<String, String>(params);
		form.put("login_type", String.valueOf(loginType));
		form.put("udid", DeviceUtil.getUdid(context));
		form.put("nudid", DeviceIdUtil.getNudid(context));
		form.put("channel_id", RemoteConfig.getInstance().getChannelId());
		Object result = HttpRequester.request("POST", PATH, form, FLAGS, TokenBean.class);
		if (!(result instanceof ServerError)) {
			TokenBean token = (TokenBean) result;
			if (token.token_key == null || token.token_secret == null) {
				result = ResponseWrapper.DATA_ERROR;
			}
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new TokenResultDelivery(callback, result));
		}
	}
}
