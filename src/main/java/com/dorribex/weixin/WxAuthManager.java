package com.dorribex.weixin;

import android.util.Log;

import com.s1.lib.config.UrlConfig;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信授权: 发送 SendAuth.Req, 微信的应答经 wxapi.WXEntryActivity 回到 onAuthResp
 */
public final class WxAuthManager {
	private static final String TAG = "WxAuthManager";
	private static WxAuthManager instance;

	private IWXAPI api;
	private PluginResultHandler2 pending;

	private WxAuthManager() {
	}

	public static synchronized WxAuthManager getInstance() {
		if (instance == null) {
			instance = new WxAuthManager();
		}
		return instance;
	}

	public void register(IWXAPI api, String appId, String appKey) {
		this.api = api;
	}

	/**
	 * 请求授权, 结果: OK {openid,openkey,platform,pf,pfkey,pay_token} / CANCEL / ERROR
	 */
	public void requestAuth(PluginResultHandler2 handler) {
		if (api == null || !api.isWXAppInstalled()) {
			if (handler != null) {
				handler.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR, "weixin not installed"));
			}
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "dgc_" + System.currentTimeMillis();
		req.transaction = "auth" + System.currentTimeMillis();
		synchronized (this) {
			pending = handler;
		}
		if (!api.sendReq(req)) {
			onAuthResp(null);
		}
	}

	/**
	 * 微信的授权应答 (null: 请求没有发出)
	 */
	public void onAuthResp(BaseResp resp) {
		PluginResultHandler2 handler;
		synchronized (this) {
			handler = pending;
			pending = null;
		}
		if (UrlConfig.debugEnabled) {
			Log.d(TAG, "onAuthResp errCode=" + (resp == null ? "none" : resp.errCode) + ", handler=" + handler);
		}
		if (handler == null) {
			return;
		}
		PluginResult2 result;
		if (resp == null) {
			result = new PluginResult2(PluginResult2.Status.ERROR, "send auth failed");
		} else if (resp.errCode == -2) {
			result = new PluginResult2(PluginResult2.Status.CANCEL, "cancel");
		} else if (resp.errCode != 0 || !(resp instanceof SendAuth.Resp)) {
			result = new PluginResult2(PluginResult2.Status.ERROR, "auth failed: " + resp.errCode);
		} else {
			JSONObject json = new JSONObject();
			try {
				json.put("openid", resp.openId == null ? "" : resp.openId);
				json.put("openkey", ((SendAuth.Resp) resp).code);
				json.put("platform", "wx");
				json.put("pf", "");
				json.put("pfkey", "");
				json.put("pay_token", "");
			} catch (JSONException e) {
				// 不会发生
			}
			result = new PluginResult2(PluginResult2.Status.OK, json.toString());
		}
		handler.onHandlePluginResult(result);
	}
}
