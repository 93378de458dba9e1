/*
 * Transparent activity that receives the IWXAPI intent, hands it to the SDK and then finishes,
 * with onResp as the SDK callback. Pay responses go to the pay_wechat plugin's onPayResult. They
 * can also go out as a "com.ixlavik.wechat.callback" broadcast carrying an identifier stored in
 * the "ixlavik_p" preferences. When reading the config fails with an exception, the handler is
 * rebuilt from an app id kept in those same preferences.
 */
package com.ixlavik.android.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.plugin.PluginManager;
import com.ixlavik.lib.utils.LogUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WechatAbstract extends Activity implements IWXAPIEventHandler {
	private final static String TAG = "WechatAbstract";
	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle icicle) {
		//设置主题为透明
		setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		Log.d(TAG, "WechatAbstract onCreate before");
		try{
			super.onCreate(icicle);
			HashMap<String, String> wechatConfig = IxlavikCache.get().getPaymentConfig("weixin");
			// A missing weixin config or app_id is reported to the plugin as result -2, and the
			// activity ends without touching the SDK.
			if((wechatConfig == null) || (wechatConfig != null && wechatConfig.get("app_id") == null)){
				LogUtil.d(TAG, "weixin appid is empty");
				PluginManager pm = PluginManager.getInstance((Context) null);
				pm.getPlugin("pay_wechat").invoke("onPayResult", new Class[] { int.class }, new Object[]{-2});
				finish();
				return;
			}
			wxApi = WXAPIFactory.createWXAPI(this, IxlavikCache.get().getPaymentConfig("weixin").get("app_id"));
			wxApi.handleIntent(getIntent(), this);
			
			Log.d(TAG, "WechatAbstract onCreate after");
		}catch(Exception e){
			Log.d(TAG, "gameProcess die");
			// Any exception above falls back to rebuilding the handler from the app id stored in
			// preferences.
			handleWechatCallBackOnProcessDie();
		}
		// Reached on both the normal and fallback paths, so the activity does not stay open after
		// handling the intent.
		finish();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.d(TAG, "onReq, transaction = " + req.transaction);
	}

	@Override
	public void onResp(BaseResp resp) {

		Log.d(TAG, "type:" + resp.getType() + ",onPayFinish, errCode = " + resp.errCode);

		// Reset before the type check, so every response, pay or not, clears the plugin's pay
		// state.
		WechatPayPlugin.payState = 0;
		try{
			if(resp.getType() == 5){
				PluginManager pm = PluginManager.getInstance((Context) null);
				pm.getPlugin("pay_wechat").invoke("onPayResult", new Class[] { int.class }, new Object[]{resp.errCode});
				Log.i(TAG, "isCallbackToGameNoByWechat = " + WechatPayPlugin.isCallbackToGameNoByWechat);
				// The broadcast is sent in addition to the plugin call only when this flag is set;
				// if the plugin call throws, the catch below broadcasts regardless.
				if(WechatPayPlugin.isCallbackToGameNoByWechat){
					sendBroadcastOnWechatCallback(resp.getType(), resp.errCode);	
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			sendBroadcastOnWechatCallback(resp.getType(), resp.errCode);	
		}
	}

	/**
	 * 游戏进程已不在时，用本地保存的appid重新创建WXAPI处理回调
	 */
	private void handleWechatCallBackOnProcessDie(){
		// With nothing stored, the app id read here is the empty default from getWechatConfig.
		wxApi = WXAPIFactory.createWXAPI(this, getWechatConfig().get("wechatappid"));
		wxApi.handleIntent(getIntent(), this);
	}
	
	private HashMap<String, String> getWechatConfig(){
		HashMap<String, String> config = new HashMap<String, String>();
		SharedPreferences sp = getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE);
		config.put("wechatappid", sp.getString("wechatappid", ""));
		config.put("wechatpartnerid", sp.getString("wechatpartnerid", ""));
		return config;
	}
	
	private void sendBroadcastOnWechatCallback(int type, int errCode){
		String identifier = getidentifier();
		if(!TextUtils.isEmpty(identifier)){
			Intent intent = new Intent();
			intent.setAction("com.ixlavik.wechat.callback");
			intent.putExtra("identifier", identifier);
			intent.putExtra("type", type);
			intent.putExtra("errCode", errCode);
			sendBroadcast(intent);
			// Cleared after sending, so a repeated response finds no identifier and sends no
			// second broadcast.
			clearidentifier();
			LogUtil.i(TAG, "sendBroadcastOnWechatCallback");
		}
	}
	
	private String getidentifier(){
		SharedPreferences sp = getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE);
		return sp.getString("identifier_wechat", "");
	}
	
	private void clearidentifier(){
		SharedPreferences sp = getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE);
		sp.edit().putString("identifier_wechat", "").commit();
		LogUtil.i(TAG, "clear identifier");
	}
}
