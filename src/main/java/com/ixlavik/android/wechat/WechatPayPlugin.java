package com.ixlavik.android.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.utils.LogUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付 (79, 插件 pay_wechat): 以服务器下单返回的预支付参数 (result.payment) 调起微信,
 * 结果由 <包名>.wxapi.WXPayEntryActivity (WechatAbstract) 经 onPayResult 送回。
 */
public class WechatPayPlugin extends AbstractPaymentPlugin {
	private final static String TAG = "WechatPayPlugin";

	/** 1: 已调起微信, 等待结果 */
	public static int payState = 0;
	/** 结果是否还需广播给游戏 (游戏进程重启后由 WechatAbstractReceiver 补发) */
	public static boolean isCallbackToGameNoByWechat = false;

	private PluginResultHandler resultHandler;

	@Override
	protected void onInitialize(Context context) {
	}

	@Override
	public boolean isEnabled() {
		try {
			Class.forName("com.tencent.mm.sdk.openapi.WXAPIFactory", false, getClass().getClassLoader());
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public void pay(HashMap<String, Object> params, PluginResultHandler handler) {
		resultHandler = handler;
		Activity activity = (Activity) params.get("context");
		Map<String, Object> payment = (Map<String, Object>) params.get("result.payment");
		LogUtil.d(TAG, "wechat result.payment=" + payment);
		if (payment == null) {
			onPayResult(-1);
			return;
		}
		String appId = IxlavikCache.getPaymentConfig("weixin").get("app_id");
		if (TextUtils.isEmpty(appId)) {
			appId = text(payment, "appid");
		}
		IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
		api.registerApp(appId);
		if (!api.isWXAppInstalled()) {
			LogUtil.d(TAG, "wechat is not installed");
			makeToast("请先安装微信");
			resultHandler = null;
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "wechat not installed"));
			return;
		}
		PayReq req = new PayReq();
		req.appId = appId;
		req.partnerId = text(payment, "partnerid");
		req.prepayId = text(payment, "prepayid");
		req.packageValue = text(payment, "package");
		req.nonceStr = text(payment, "noncestr");
		req.timeStamp = text(payment, "timestamp");
		req.sign = text(payment, "sign");

		SharedPreferences sp = getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE);
		sp.edit().putString("wechatappid", appId).putString("wechatpartnerid", req.partnerId)
				.putString("identifier_wechat", String.valueOf(params.get("identifier"))).commit();
		payState = 1;
		if (!api.sendReq(req)) {
			payState = 0;
			onPayResult(-1);
		}
	}

	/** 微信支付结果: 0 成功, -2 取消, 其他失败 (WechatAbstract 反射调用) */
	public void onPayResult(int errCode) {
		LogUtil.i(TAG, "onPayResult errCode = " + errCode);
		PluginResultHandler handler = resultHandler;
		resultHandler = null;
		if (handler == null) {
			return;
		}
		if (errCode == 0) {
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
		} else if (errCode == -2) {
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
		} else {
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "errCode = " + errCode));
		}
	}

	private static String text(Map<String, Object> payment, String key) {
		Object value = payment.get(key);
		return value == null ? null : String.valueOf(value);
	}
}
