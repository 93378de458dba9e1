package com.tencent.ysdk.module.user.impl.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dorribex.weixin.WeixinPlugin;
import com.dorribex.weixin.WxAuthManager;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.plugin.PluginResult2;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's entry into the app (the app's wxapi.WXEntryActivity extends it): hands WeChat's answer on,
 * a sign-in answer to the sign-in in progress, a share answer to WeixinPlugin.onShareResult, then closes.
 */
public class YSDKWXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "YSDKWXEntryActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handle(getIntent());
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handle(intent);
		finish();
	}

	private void handle(Intent intent) {
		String appId = RemoteConfig.getInstance(getApplicationContext()).getConfigString("weixin_app_id");
		if (!WXAPIFactory.createWXAPI(this, appId).handleIntent(intent, this)) {
			Log.w(TAG, "no WeChat answer in " + intent);
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onResp type=" + resp.getType() + ", errCode=" + resp.errCode);
		if (resp instanceof SendAuth.Resp) {
			WxAuthManager.getInstance().onAuthResp(resp);
			return;
		}
		PluginResult2.Status status = resp.errCode == 0 ? PluginResult2.Status.OK
				: resp.errCode == -2 ? PluginResult2.Status.CANCEL : PluginResult2.Status.ERROR;
		WeixinPlugin.onShareResult(this, new PluginResult2(status, resp.errStr));
	}
}
