/*
 * Connects the host SDK's share and login calls to the WeChat open SDK. onInitialize must run
 * first: it creates the static IWXAPI, registers it with WxAuthManager once per process and loads
 * the plugin's drawables and strings. Each share entry point checks that the SDK classes exist,
 * that the client is installed and that the network is up. It then either sends a HashMap straight
 * away or first fetches a template through TemplateManager. The HashMap is copied into a WxMessage
 * and dispatched on msg_type to a builder that wraps the content in a WXMediaMessage and calls
 * wxApi.sendReq. Results reach callers through post(ResultCallbackTask), and the latest share
 * handler is kept in the static pendingHandler.
 */
package com.dorribex.weixin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.calbedex.track.CalbeDexAPI;
import com.dorribex.weixin.bean.WxMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.util.DeviceIdUtil;
import com.s1.lib.util.DeviceUtil;
import com.s1.lib.util.StreamUtil;
import com.s1.lib.internal.HttpRequester;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.ResourceManager2;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.ShareService;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.plugin.interfaces.ShareCapability;
import com.s1.lib.plugin.leisure.interfaces.WeixinAbstract;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinPlugin extends WeixinAbstract implements ShareService, ShareCapability {

	/**
	 * Lowest getWXAppSupportAPI() value accepted for share_type 1 sends and by
	 * isWeixinTimelineSupported; the comparison is >=, so an equal value passes.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION    = 0x21020001;
	/**
	 * These limits are compared with String.length(), which counts UTF-16 chars. Going over any of
	 * them throws a RuntimeException to the caller instead of reporting through the handler.
	 */
	private static final int MAX_TITLE_LENGTH = 1024/2;//单位：字节 
	private static final int MAX_DESC_LENGTH = 1024;//单位：字节 
	private static final int MAX_TEXT_LENGTH  	= 10*1024;//单位：字节
	
	private static final String TAG = "WeixinPlugin";
	/**
	 * Static, so every instance shares it. It is assigned only in registerToWeixin and stays null
	 * until then, so every method that dereferences it needs onInitialize to have run.
	 */
	private static IWXAPI wxApi;
	/**
	 * Static and overwritten by each share entry point that stores it, so only the most recent
	 * handler is kept.
	 */
	protected static PluginResultHandler2 pendingHandler;
	/**
	 * Rebuilt on every onInitialize; while it is null, getString returns the key itself.
	 */
	protected static ResourceManager2 resourceManager = null;
	
	/**
	 * Static guard so the IWXAPI is created and WxAuthManager registered only on the first
	 * onInitialize in the process; nothing shown here resets it.
	 */
	private static boolean registered = false;
	/**
	 * Set by onInitialize; used for the install toast in sendWeixinMessage and for the built-in
	 * templates from TemplateStore.
	 */
	private Context context;
	
	@Deprecated
	public String getServerWeixinMsgTemplate(int msgType){
		SharedPreferences data = RemoteConfig.getInstance().getContext().getSharedPreferences("dgc_sms_template", Context.MODE_PRIVATE);
		String msg = null;
		if(msgType==5) {
			msg = data.getString("weixin", null);
		}else {
			msg = data.getString("friends", null);
		}
		
		long curTime = System.currentTimeMillis();
		// With no stored timestamp the age is zero, so in that case a refresh happens only because
		// msg is null.
		long wxTime = data.getLong("time", curTime);
		String info = "本地缓存微信模板:"+msg+":"+wxTime;
		if(UrlConfig.debugEnabled) Log.d(TAG, info);
		
		if(msg==null || curTime - wxTime >= 2*24*3600*1000L) {
			String gid = (String)RemoteConfig.getInstance().getConfig("Gameid");
			String cid = RemoteConfig.getInstance().getChannelId();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("gid", gid);
			params.put("cid", cid);
			params.put("type", msgType);
			
			// The signature is computed before "sign" is added, so it covers only gid, cid and
			// type.
			String sign = RequestSigner.signMap(params);
	        params.put("sign", sign);
			
			Object result = HttpRequester.request("GET", "get_weixin_template", params, 285212929, null, 5000L);
			if(result!=null && !(result instanceof ServerError)) {
				JsonParser jsonParser = new JsonParser();
				String jsonStr = result.toString();
				// The cast assumes the body is a JSON object; any parse or cast failure leaves
				// this method as an exception, which sendSnsWeixinMessage catches.
				JsonObject jsonNode = (JsonObject)jsonParser.parse(new  StringReader(jsonStr));
				// The response is accepted only when "data" holds a non-blank "weixin_msg". The
				// whole "data" object is cached, because callers later read weixin_title,
				// weixin_msg and weixin_msg_url from it.
				if(jsonNode!=null && jsonNode.has("data") && ((JsonObject)jsonNode.get("data")).get("weixin_msg")!=null && !"".equals(((JsonObject)jsonNode.get("data")).get("weixin_msg").getAsString().trim())) {
					msg = jsonNode.get("data").toString();
					if(msgType==5) {
						data.edit().putString("weixin", msg).putLong("time", System.currentTimeMillis()).commit();
					}else {
						data.edit().putString("friends", msg).putLong("time", System.currentTimeMillis()).commit();
					}
					info = "从服务器获取微信模板:"+msg;
					if(UrlConfig.debugEnabled) Log.d(TAG, info);
				}else {
					//取本地代码模板
					msg = TemplateStore.getInstance(context).getTemplate(msgType);
					info = "获取本地代码模板"+msg;
					if(UrlConfig.debugEnabled) Log.i(TAG, info);
				}
			}else {
				info = "getServerWeixinMsgTemplate error: "+result;
				if(UrlConfig.debugEnabled) Log.i(TAG, info);
				msg = TemplateStore.getInstance(context).getTemplate(msgType);
			}
		}
		return msg;
	}
	
	
	
	/**
	 * Share-type codes and msg_type kinds that the senders compare against WxMessage fields.
	 */
	public final static class ShareConstants {
		public final static int SHARE_TYPE_FRIENDS = 1;
		public final static int SHARE_TYPE_TIMELINE = 2;
		
		public final static int KIND_TEXT = 0x01;
		public final static int KIND_IMAGE = 0x02;
		public final static int KIND_WEBPAGE = 0x03;
		public final static int KIND_APPDATA = 0x04;
		
		
		public int           sceneFlag  = -1;
		public int           sceneFlagValue = -1;
		
		public Bitmap	 cachedBitmap   = null;
		public String    cacheKey	    = null;
		public String	 cacheValue     = null;
		public String 	 cacheTag	    = null;
	};
	
	/**
	 * Optional host plugin, used only to show and close the loading bar; it is null when the
	 * no-argument constructor was used, and every use checks for that.
	 */
	Plugin plugin;
	
	public WeixinPlugin(){}
	
	public WeixinPlugin( Plugin plugin ) {
		this.plugin = plugin;
	}

	@Override
	public boolean isWeixinTimelineSupported() {
		if( !isEnabled() ){
			if(UrlConfig.debugEnabled) Log.e(TAG, "libammsdk.jar not found");
			return false;
		}
		int currentVersion = wxApi.getWXAppSupportAPI();
		if (currentVersion >= TIMELINE_SUPPORTED_VERSION) {
			return true;
		}
		else{
			return false;
		}
	}

	private static final int TEMPLATE_TYPE_WEIXIN = 5;
	/**
	 * 显示微信分享对话框
	 */
	@Deprecated
	@Override
	public void sendWeixinMessage(PluginResultHandler2 pluginResultHadler) {
		if( !isEnabled() ){
			pluginResultHadler.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR , "libammsdk.jar not found"));
			return ;
		}
		boolean isNetworkAvailable = DeviceUtil.isNetworkAvailable(RemoteConfig.getInstance().getContext());
		if(!isNetworkAvailable){
			super.makeToast(getString("weixin_share_network_error"));
			pluginResultHadler.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR));
			return ;
		}
		//向DG统计上报数据，点击分享微信好友
		CalbeDexAPI.onActionReportEvent(Integer.valueOf(120063));
		
		if( !wxApi.isWXAppInstalled() ) {
			super.makeToast(getString("weixin_share_install_weixin_client"));
			pluginResultHadler.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR));
			return ;
		}
		ShareDialog  shareDialog = new ShareDialog(this, RemoteConfig.getInstance().getActivity(),
			resourceManager, pluginResultHadler);
		shareDialog.show();
	}

	/**
	 * Delivers the result on the activity's UI thread; a null activity drops the result silently.
	 */
	public static void onShareResult(Activity activity , PluginResult2 pluginResult){
		if(activity != null){
			activity.runOnUiThread(new ShareResultRunnable(pluginResult));
		}
	}
	
	@Override
	public ResourceManager2 getResourceManager() {
		return resourceManager;
	}
	
	@Override
	public boolean isWXAppInstalled() {
		return wxApi.isWXAppInstalled();
	}

	@Override
	public String getString(String key) {
		if( resourceManager == null ) return key;
		return resourceManager.getString(key);
	}

	/**
	 * dgc_sdk 调用微信登陆，并且拿到respose.code
	 */
	@Override
	public void getWXUserInfo(final PluginResultHandler2 pluginResultHadler) {
		// Passes the caller's handler straight to WxAuthManager, unlike getWeixinLoginAccessToken,
		// which wraps it in AuthCallback.
		WxAuthManager.getInstance().requestAuth(pluginResultHadler);
	}

	/**
	 * dgc_sdk 调用微信登陆，并且拿到respose.code
	 */
	@Override
	public void getWeixinLoginAccessToken(final PluginResultHandler2 pluginResultHadler) {
		if( pluginResultHadler == null ) {
			if(UrlConfig.debugEnabled) Log.e(TAG, "getWeixinLoginAccessToken()-> PluginResultHandler is null !"); 
			return;
		}
		WxAuthManager.getInstance().requestAuth(new AuthCallback(this, pluginResultHadler));
	}


	/**
	 * Parses the JSON in field order; getString throws at the first missing key, and the exception
	 * is only logged, so that field and the ones after it stay "". For example, if "pfkey" is
	 * absent, pf, openid, openkey and platform are filled while pfkey and payToken stay empty. The
	 * result is a relative "sns/msdkLogin?..." path carrying the device ids, returned as an OK
	 * message.
	 */
	final void requestIdsOauth(String msg, PluginResultHandler2 pluginResultHadler){
		String pf ="";
		String openid ="";
		String openkey ="";
		String platform ="";
		String pfkey ="";
		String payToken="";		
		try {
			JSONObject tmp = new JSONObject(msg);
			pf = tmp.getString("pf");
			openid = tmp.getString("openid");
			openkey = tmp.getString("openkey");
			platform= tmp.getString("platform");	
			pfkey = tmp.getString("pfkey");
			payToken = tmp.getString("pay_token");
			String info = "requestIdsOauth() pf:"+pf;
			if(UrlConfig.debugEnabled) Log.d(TAG, info);
		}catch (Exception e) {
			Log.d(TAG , "Json exception at requestIdsOauth:"+e);
		}
		String sions = "";
		String udid = DeviceUtil.getUdid(RemoteConfig.getInstance().getContext());
		String nudid = DeviceIdUtil.getNudid(RemoteConfig.getInstance().getContext());
		String userId =RemoteConfig.getInstance().getChannelId();
		String imei = DeviceUtil.getImei(RemoteConfig.getInstance().getContext());
		String info = "pf/openid/"+pf+"/"+openid;
		if(UrlConfig.debugEnabled) Log.d(TAG, info);	
		sions = "sns/msdkLogin?udid="+udid
				+"&nudid="+nudid
				+"&imei="+imei
				+"&channel_id="+userId
				+"&openid="+openid
				+"&openkey="+openkey
				+"&platform="+platform
				+"&pf="+pf
				+"&pf_key="+pfkey
				+"&paytoken="+payToken;
		
		// When the handler is null, the built path is discarded.
		if( pluginResultHadler != null )
			pluginResultHadler.onHandlePluginResult(new PluginResult2(PluginResult2.Status.OK, sions));
	}	
	
	@Override
	public void login(final Activity activity, String message, final PluginResultHandler2 handler) {
		if( !wxApi.isWXAppInstalled() ) {
			if( plugin != null ) plugin.closeLoadingBar();
			if( handler == null ) {
				super.makeToast(getString("weixin_share_install_weixin_client"));
			} else {
				
				Toast.makeText(activity ,getString("weixin_share_install_weixin_client"), Toast.LENGTH_LONG).show();
				PluginResult2 pluginResult = new PluginResult2( PluginResult2.Status.ERROR, getString("weixin_share_install_weixin_client") );
				if(handler != null) {
					post( new ResultCallbackTask( this, handler, pluginResult ) );
				}
			}
			return;
		}
		
		if( handler == null ) {
			if( plugin != null ) plugin.closeLoadingBar();
			if( UrlConfig.debugEnabled) Log.e(TAG, "getWeixinLoginAccessToken()-> PluginResultHandler is null !"); 
			return;
		}

		WxAuthManager.getInstance().requestAuth(new LoginCallback(this, handler));
	}
	
	@Deprecated
	public void sendSnsWeixinMessage(PluginResultHandler2 handler, int type) {
		String weixin_title = "";
		String weixin_msg = "";
		String weixin_msg_url = "";
		
		try{
			String tmpMsg = null;
			if(type == ShareConstants.SHARE_TYPE_FRIENDS){
				tmpMsg = getServerWeixinMsgTemplate(6);
			}else{
				tmpMsg = getServerWeixinMsgTemplate(5);
			}
			String info = "最终获取微信模板："+tmpMsg;
			if(UrlConfig.debugEnabled) Log.d(TAG, info);
			
			JsonParser jsonParser = new JsonParser();
			JsonObject jsonNode;
			jsonNode = (JsonObject)jsonParser.parse(new  StringReader(tmpMsg));
			weixin_title = jsonNode.get("weixin_title").getAsString();
			weixin_msg = jsonNode.get("weixin_msg").getAsString();
			weixin_msg_url = jsonNode.get("weixin_msg_url").getAsString();
			
			// This result reflects only template parsing; the share below still goes out, with
			// empty strings, if parsing failed.
			handler.onHandlePluginResult(new PluginResult2(PluginResult2.Status.OK));
		}catch(Exception e){
			handler.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR));
			e.printStackTrace();
		}

		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("title", weixin_title);
		data.put("desc", weixin_msg);
		data.put("msg_type", 3);
		// share_type 1 stays 1 and any other type becomes 2.
		if(type == ShareConstants.SHARE_TYPE_FRIENDS){
			data.put("share_type", 1);
		}else{
			data.put("share_type", 2);
		}
		data.put("web_url", weixin_msg_url);
		
		//取到drawable
		Drawable drawable = resourceManager.getDrawable("dgc_weixin_share_icon.png");
		if(drawable != null){
			int maxSize = 96;
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			// Only the width is tested, and a wide icon is forced to a 96x96 square. For example,
			// 128x64 becomes 96x96, while 64x200 keeps its size.
			if(width > maxSize){
				width = maxSize;
				height = maxSize;
			}
			
			// Non-opaque drawables get ARGB_8888 to keep their alpha; opaque ones use the 16-bit
			// RGB_565.
			Bitmap mBitmap = Bitmap.createBitmap(width, height, 
					drawable.getOpacity() != PixelFormat.OPAQUE ? 
							Config.ARGB_8888 : Config.RGB_565);
			
			Canvas canvas = new Canvas(mBitmap);
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
			
			byte[] imageData = ImageUtil.toBytes(mBitmap, true);
			data.put("imageBYTE", imageData);
		}else{
			if(UrlConfig.debugEnabled) Log.e(TAG, "weixin plugin dgc_weixin_share_icon.png is empty!");
		}
		// With a null handler, every failure in the send path is shown as a toast instead of a
		// callback.
		sendWeixinMessage(data, null);
		
		inviteRewardGot();
	}

	@Deprecated
	private void inviteRewardGot() {
		HttpRequester.requestAsync("GET", "get_server_time", null, 0, null, new ServerTimeCallback(this));
	}
	
	@Deprecated
	final void sendRewardsGotBroadcast(int count) {
		String info = "发送微信份数：" + count;
		if(UrlConfig.debugEnabled) Log.d("weixin", info);
		
		String packageName = RemoteConfig.getInstance().getContext().getPackageName();
		Intent intent = new Intent( packageName + ".REWARDS.ACTION");
		
		Bundle data = new Bundle();
		data.putInt("data", count);
		data.putInt("type", 1);
		data.putLong("time", System.currentTimeMillis());
		data.putString("key", DeviceUtil.getChannelKey(RemoteConfig.getInstance().getContext()));
		
		String sign = RequestSigner.signBundle(data);
		data.remove("key");
		data.putString("sign", sign);
		intent.putExtras(data);
		RemoteConfig.getInstance().getContext().sendBroadcast(intent);
	}

	/**
	 * data 中的字段：msg_type（1 文本，2 图片，3 链接，4 应用数据）、share_type（1 朋友圈，2 好友）、
	 * title、desc、text、imageBYTE、web_url、thumb、image_url
	 */
	@Override
	public void sendWeixinMessage(HashMap<String, Object> data, PluginResultHandler2 handler) {
		String info = "===> sendWeixinMessage data:" + data;
		if(UrlConfig.debugEnabled) Log.d(TAG, info);
		
		if( isEnabled() && !wxApi.isWXAppInstalled() ) {
			if( plugin != null ) plugin.closeLoadingBar();
			if( handler == null ) {
				super.makeToast(getString("weixin_share_install_weixin_client"));
			} else {
				// This branch both shows a toast through this.context and posts the ERROR result.
				Toast.makeText(context, getString("weixin_share_install_weixin_client"), Toast.LENGTH_LONG).show();
				onCallBack(handler, new PluginResult2( PluginResult2.Status.ERROR,
						getString("weixin_share_install_weixin_client") ));
			}
			return;
		}
		if( !isEnabled() ){
			if(UrlConfig.debugEnabled) Log.e(TAG, "libammsdk.jar not found");
			onCallBack(handler, new PluginResult2( PluginResult2.Status.ERROR, getString("weixin_share_status_failure") ));
			return;
		}
		Context appContext = RemoteConfig.getInstance().getContext();
		if(appContext != null && !DeviceUtil.isNetworkConnected(appContext)){
			if(handler == null) {
				super.makeToast(getString("weixin_share_network_error"));
			} else {
				onCallBack(handler, new PluginResult2( PluginResult2.Status.ERROR, getString("weixin_share_network_error") ));
			}
			return;
		}
		if( !wxApi.isWXAppInstalled() ) {
			if(handler == null) {
				super.makeToast(getString("weixin_share_install_weixin_client"));
			} else {
				onCallBack(handler, new PluginResult2( PluginResult2.Status.ERROR,
						getString("weixin_share_install_weixin_client") ));
			}
			return;
		}
		if(data == null) {
			if(UrlConfig.debugEnabled) Log.e(TAG, "data is null");
			onCallBack(handler, new PluginResult2( PluginResult2.Status.ERROR, getString("weixin_share_status_failure") ));
			return;
		}
		
		WxMessage msg = new WxMessage();
		// These casts throw ClassCastException if a caller stored another type here, such as a
		// Long for msg_type.
		msg.msgType = (Integer) data.get("msg_type");
		msg.shareType = (Integer) data.get("share_type");
		msg.title = (String) data.get("title");
		msg.desc = (String) data.get("desc");
		msg.text = (String) data.get("text");
		msg.imageBytes = (byte[]) data.get("imageBYTE");
		msg.webUrl = (String) data.get("web_url");
		msg.thumb = (String) data.get("thumb");
		msg.imageUrl = (String) data.get("image_url");
		
		String msgInfo = "WeixinMsg:" + msg.toString();
		if(UrlConfig.debugEnabled) Log.d(TAG, msgInfo);
		
		if(msg.title != null && msg.title.length() > MAX_TITLE_LENGTH)
		{
			throw new RuntimeException("msgTitle length can not bigger than "+String.valueOf(MAX_TITLE_LENGTH)+"bytes");
		}
		if(msg.desc != null && msg.desc.length() > MAX_DESC_LENGTH)
		{
			throw new RuntimeException("msgDescription length can not bigger than "+String.valueOf(MAX_DESC_LENGTH)+"bytes");
		}
		
		// One of two event ids is reported depending on share_type, before the version check can
		// reject the share.
		if(msg.shareType == ShareConstants.SHARE_TYPE_TIMELINE) {
			CalbeDexAPI.onActionReportEvent(Integer.valueOf(160060));
		} else {
			CalbeDexAPI.onActionReportEvent(Integer.valueOf(160059));
		}
		
		int currentVersion = wxApi.getWXAppSupportAPI();
		String versionInfo = "sendWeixinMessage Weixin currentVersion " + currentVersion
				+ ",TIMELINE_SUPPORTED_VERSION " + TIMELINE_SUPPORTED_VERSION;
		if(UrlConfig.debugEnabled) Log.d(TAG, versionInfo);
		
		//朋友圈分享需要微信版本支持
		if(msg.shareType == ShareConstants.SHARE_TYPE_FRIENDS && currentVersion < TIMELINE_SUPPORTED_VERSION) {
			if(handler == null) {
				super.makeToast(getString("weixin_share_unspported"));
			} else {
				onCallBack(handler, new PluginResult2( PluginResult2.Status.ERROR, getString("weixin_share_unspported") ));
			}
			return;
		}
		
		if(msg.msgType == -1) {
			throw new RuntimeException("please set msgType!");
		}
		// A call without a handler leaves the previously pending handler in place.
		if(handler != null) {
			pendingHandler = handler;
		}
		// The app-data sender takes no handler, so nothing is reported back for that kind.
		if(msg.msgType == ShareConstants.KIND_TEXT) {
			sendTextToWeixin(msg, handler);
		} else if(msg.msgType == ShareConstants.KIND_IMAGE) {
			sendImageToWeixin(msg, handler);
		} else if(msg.msgType == ShareConstants.KIND_WEBPAGE) {
			sendWebpageUrlToWeixin(msg, handler);
		} else if(msg.msgType == ShareConstants.KIND_APPDATA) {
			sendAppDataToWeixin(msg);
		} else {
			throw new RuntimeException("invalid msgType!");
		}
	}

	@Override
	protected void onInitialize(Context context) {
		this.context = context;
		initWXShare(context);
	}
	
	/**
	 * 初始化微信分享
	 */
	private void initWXShare(Context context) {
		if(UrlConfig.debugEnabled) Log.d(TAG, "init反射成功");
		if( !isEnabled() ){
			if(UrlConfig.debugEnabled) Log.e(TAG, "libammsdk.jar not found");
			return ;
		}
		
		String infoT="onInitialize";
		if(UrlConfig.debugEnabled) Log.d(TAG, infoT);
		
		if (!registered) {
			this.registerToWeixin(context);
			// WxAuthManager gets the same IWXAPI and the app id and key from RemoteConfig.
			WxAuthManager.getInstance().register(wxApi, RemoteConfig.getInstance().getConfigString("weixin_app_id"), RemoteConfig.getInstance().getConfigString("weixin_app_key"));
			registered = true;
		}

		resourceManager = new ResourceManager2(context);
		resourceManager.addDrawables("dorribex/weixin",  new String[]{"drawable"});
		resourceManager.addStringResources("dorribex/weixin", "string", new String[]{"values.xml",});
		resourceManager.init();
		
		String info = "微信libammSDK初始化成功";
		if(UrlConfig.debugEnabled) Log.e(TAG, info);
	}

	/**
	 * Creates the API with the configured app id and registers the same id; if the factory returns
	 * null, wxApi stays null.
	 */
	private void registerToWeixin(Context context) {
		String wxAppId =  RemoteConfig.getInstance().getConfigString("weixin_app_id");
		String info = "registerToWeixin weixin_app_id: " + wxAppId;
		if(UrlConfig.debugEnabled) Log.d(TAG, info);
		
		wxApi = WXAPIFactory.createWXAPI(context, wxAppId);
		if(wxApi != null){
			wxApi.registerApp(wxAppId);
		}
	}

	/**
	 * Null or empty text posts an ERROR; text over MAX_TEXT_LENGTH throws instead.
	 */
	private void sendTextToWeixin(WxMessage msg, PluginResultHandler2 handler) {
		if(UrlConfig.debugEnabled) Log.d(TAG, "sendTextToWeixin begin");
		if(msg.text == null || msg.text.length() == 0)//必要的参数检测
		{
			Log.e(TAG, "invalid fieldText");
			PluginResult2 pluginResult = new PluginResult2( PluginResult2.Status.ERROR, getString("weixin_share_status_failure") );
			if(handler != null) {
				post( new ResultCallbackTask( this, handler, pluginResult ) );
			}
			return ;
		}
		if(msg.text.length() > MAX_TEXT_LENGTH)
		{
			throw new RuntimeException("fieldText length can not bigger than "+String.valueOf(MAX_TEXT_LENGTH)+"bytes");
		}
		WXTextObject textObj = new WXTextObject();
		textObj.text = msg.text;
		
		WXMediaMessage mediaMsg = new WXMediaMessage();
		mediaMsg.mediaObject = textObj;
		mediaMsg.description = msg.desc;
		mediaMsg.title = msg.title;
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is "text" followed by the current time in milliseconds.
		req.transaction = buildTransaction("text");
		req.message = mediaMsg;
		// share_type 2 selects WXSceneSession and any other value WXSceneTimeline; the other
		// senders use the same mapping.
		if(msg.shareType == ShareConstants.SHARE_TYPE_TIMELINE)
			req.scene = SendMessageToWX.Req.WXSceneSession;
		else
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
		if(UrlConfig.debugEnabled) Log.d(TAG, "sendTextToWeixin success");
	}
	
	
	
	/**
	 * The description is used both as extInfo and as the visible description. The thumbnail is
	 * built from the file path in msg.thumb at 150x150. Nothing is validated here.
	 */
	private void sendAppDataToWeixin(WxMessage msg) {
		WXAppExtendObject textObj = new WXAppExtendObject();
		textObj.extInfo = msg.desc;
		
		WXMediaMessage mediaMsg = new WXMediaMessage();
		mediaMsg.setThumbImage(ImageUtil.createThumb(msg.thumb, 150, 150, true ));
		mediaMsg.title = msg.title;
		mediaMsg.description = msg.desc;
		mediaMsg.mediaObject = textObj;
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("appdata");
		req.message = mediaMsg;
		if( msg.shareType == ShareConstants.SHARE_TYPE_TIMELINE ) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		
		wxApi.sendReq(req);
		
		String label = "sendAppDataToWeixin success: "+ msg.toString();
		if(UrlConfig.debugEnabled) Log.d(TAG, label);
	}	

	/**
	 * Downloads the image only for a non-blank URL and converts it with ImageUtil.toBytes.
	 * fetchBitmap returns the bitmap directly, so the caller waits for the download. A blank URL
	 * or a failed fetch gives null.
	 */
	public byte[] checkShareImage(String imageUrl){
		Bitmap	bitmap = null;
		byte[]	imageByte = null;
		
		if(imageUrl != null && !"".equals(imageUrl.trim())) {
			bitmap =  (Bitmap) HttpRequester.fetchBitmap(imageUrl);
		}
		
		if(bitmap != null) {
			imageByte = ImageUtil.toBytes(bitmap, true);

			String info = "===>imageByte is not exist:"+imageByte;
			if(UrlConfig.debugEnabled) Log.d(TAG, info);
		}
		return imageByte;
	}	
	
	/**
	 * Only a null URL is rejected; an empty string is sent as is. A thumbnail above 32*1024 =
	 * 32768 bytes is logged but still attached.
	 */
	private void sendWebpageUrlToWeixin(WxMessage msg, PluginResultHandler2 handler) {
		if(UrlConfig.debugEnabled) Log.d(TAG, "sendWebpageUrlToWeixin begin");
		
		if(msg.webUrl == null)//必要的参数检测
		{
			Log.e(TAG, "invalid fieldWebUrl");
			PluginResult2 pluginResult = new PluginResult2( PluginResult2.Status.ERROR, getString("weixin_share_status_failure") );
			if(handler != null) {
				post( new ResultCallbackTask( this, handler, pluginResult ) );
			}
			return ;
		}
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = msg.webUrl;
		
		WXMediaMessage mediaMsg = new WXMediaMessage(webpage);
		mediaMsg.title = msg.title;
		mediaMsg.description = msg.desc;
		// A non-empty image_url takes priority: if its download fails, thumbData is null even when
		// imageBYTE was supplied.
		if(msg.imageUrl != null && !TextUtils.isEmpty(msg.imageUrl)){
			mediaMsg.thumbData = checkShareImage(msg.imageUrl);
		}else{
			mediaMsg.thumbData = msg.imageBytes;//若未设置图片地址这里判断改bytes有值则取
		}
		if(msg.imageBytes != null){
			if(msg.imageBytes.length > 32*1024){
				Log.e(TAG, "image size:"+msg.imageBytes.length);
			}else{
				String info = "image size:"+msg.imageBytes.length;
				if(UrlConfig.debugEnabled) Log.d(TAG, info);
			}
		}
		
		if(mediaMsg.thumbData != null){
			if(mediaMsg.thumbData.length > 32*1024){
				Log.e(TAG, "msg.thumbData size:"+mediaMsg.thumbData.length);
			}else{
				String info = "msg.thumbData size:"+mediaMsg.thumbData.length;
				if(UrlConfig.debugEnabled) Log.d(TAG, info);
			}
		}
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = mediaMsg;
		if(msg.shareType == ShareConstants.SHARE_TYPE_TIMELINE)
			req.scene = SendMessageToWX.Req.WXSceneSession;
		else
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
		if(UrlConfig.debugEnabled) Log.d(TAG, "sendWebpageUrlToWeixin success");
	}

	/**
	 * The full image bytes always go into WXImageObject. A thumbnail is built unless share_type is
	 * 1 and the client supports that mode. To build it, the image is re-encoded as JPEG,
	 * downsampled, re-encoded and passed to ImageCompressor with a 32 KB target.
	 */
	private void sendImageToWeixin(final WxMessage msg, PluginResultHandler2 handler) {
		if(UrlConfig.debugEnabled) Log.d(TAG, "sendImageToWeixin begin");
		if(msg.imageBytes == null || msg.imageBytes.length == 0 )//必要的参数检测
		{
			Log.e(TAG, "invalid fieldImage");
			PluginResult2 pluginResult = new PluginResult2( PluginResult2.Status.ERROR, getString("weixin_share_status_failure") );
			if(handler != null) {
				post( new ResultCallbackTask( this, handler, pluginResult ) );
			}
			return ;
		}

		byte [] image = msg.imageBytes;
		Log.i(TAG, "image.length:"+image.length);
		
		WXImageObject imgObj = new WXImageObject(image);
		WXMediaMessage msgObj = new WXMediaMessage();
		msgObj.mediaObject = imgObj;
		final boolean shouldCompressImage;
		if(msg.shareType == ShareConstants.SHARE_TYPE_FRIENDS && isWeixinTimelineSupported() == true){
			//朋友圈不需要缩略图
			shouldCompressImage = false;
		}else{
			//正常分享，需要压缩缩略图
			shouldCompressImage = true;
		}

		if(shouldCompressImage) {
			Bitmap bitmap = null;
			if(image == null)
				bitmap = null;
			else
				bitmap = BitmapFactory.decodeStream(new  ByteArrayInputStream(image), null, null);
			
			long t1 = System.currentTimeMillis();
			String info = "compressImage thumb begin "+(t1);
			if(UrlConfig.debugEnabled) Log.d(TAG, info);
			
			byte[] jpegBytes = null;
			if(bitmap != null) {
				ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpegStream);
				jpegBytes = jpegStream.toByteArray();
			}
			
			// 按最长边约 480 像素采样后再限制到 32k 以内
			byte[] thumb = null;
			if(jpegBytes != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, options);
				options.inJustDecodeBounds = false;
				int outWidth = options.outWidth;
				int outHeight = options.outHeight;
				// The bounds decode leaves -1 when the JPEG cannot be read; thumb then stays null
				// and the message is sent without a thumbnail.
				if(outWidth != -1 && outHeight != -1) {
					int sampleSize;
					// Sampling is by the longer side. For example, 2000x1000 gives (int)(2000/480)
					// = 4, and 900x600 gives 1. A square image of any size falls to the else
					// branch and gets 1. The decoder treats inSampleSize as a power of two,
					// rounding down.
					if(outWidth > outHeight && outWidth > 480.0F) {
						sampleSize = (int) (options.outWidth / 480.0F);
					} else if(outWidth < outHeight && outHeight > 480.0F) {
						sampleSize = (int) (options.outHeight / 480.0F);
					} else {
						sampleSize = 1;
					}
					options.inSampleSize = sampleSize <= 0 ? 1 : sampleSize;
					Bitmap sampled = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, options);
					ByteArrayOutputStream thumbStream = new ByteArrayOutputStream();
					sampled.compress(Bitmap.CompressFormat.JPEG, 100, thumbStream);
					thumb = ImageCompressor.compress(thumbStream.toByteArray(), 32*1024);
				}
			}
			
			long t2 = System.currentTimeMillis();
			String info2 = "compressImage thumb end "+(t2)+", consume "+(t2-t1)+"ms";
			if(UrlConfig.debugEnabled) Log.d(TAG, info2);
			
			// A thumbnail still larger than 32 KB after compression is dropped, and the image is
			// sent without one.
			if(thumb != null && thumb.length > 32*1024){
				msgObj.thumbData = null;
			}else{
				msgObj.thumbData = thumb;
			}
		} else {
			msgObj.thumbData = null;
		}
		msgObj.description = msg.desc;
		msgObj.title = msg.title;
		
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msgObj;
		if(msg.shareType == ShareConstants.SHARE_TYPE_TIMELINE)
			req.scene = SendMessageToWX.Req.WXSceneSession;
		else
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
		if(UrlConfig.debugEnabled) Log.d(TAG, "sendImageToWeixin success");
	}
	
	
	/**
	 * Two calls with the same type in the same millisecond produce equal ids; a null type gives
	 * just the millisecond count.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	
	/**
	 * 获取分享配置后分享到微信
	 */
	@Override
	public void sendWeixinMessage(int sharetype , java.util.Map<String,Object> map	, PluginResultHandler2 handler) {
		if( !wxApi.isWXAppInstalled() ) {
			if(handler == null) {
				super.makeToast(getString("weixin_share_install_weixin_client"));
			} else {
				PluginResult2 pluginResult = new PluginResult2( PluginResult2.Status.ERROR,
						getString("weixin_share_install_weixin_client") );
				if(handler != null) {
					post( new ResultCallbackTask( this, handler, pluginResult ) );
				}
			}
			return;
		}
		pendingHandler = handler;
		TemplateManager instance = TemplateManager.getInstance();
		instance.getShareConfig(sharetype, new ShareCallback( this , sharetype, map, handler));
		
	}
	
	/**
	 * Reads result.wt_friends for share type 1 and result.wt_session otherwise, so both objects
	 * must be present. The template's share_type becomes msg_type; if it is missing, optInt gives
	 * 0, which sendWeixinMessage rejects as an invalid msgType.
	 */
	final void shareWeiXin(int wachatType, String template,boolean isRed, java.util.Map<String,Object> map , PluginResultHandler2 handler)throws IOException, org.json.JSONException{
		HashMap<String, Object> data = null;

		String info = "最终获取微信模板："+template;
		if(UrlConfig.debugEnabled) Log.d(TAG, info);

		JSONObject jsonObject = new JSONObject(template);
		JSONObject wtObj = jsonObject.optJSONObject("result");
		JSONObject weixinObject = null;
		if(wachatType == ShareConstants.SHARE_TYPE_FRIENDS){
			weixinObject = wtObj.optJSONObject("wt_friends");
		}else{
			weixinObject = wtObj.optJSONObject("wt_session");
		}
		String weixin_title = weixinObject.optString("title");
		String weixin_msg = weixinObject.optString("text");
		String weixin_msg_url = weixinObject.optString("link");
		weixinObject.optString("img_url");
		int weixin_msg_type = weixinObject.optInt("share_type");
		
		data = new HashMap<String, Object>();
		data.put("title", weixin_title);
		data.put("desc", weixin_msg);
		data.put("text", weixin_msg);
		data.put("msg_type", weixin_msg_type);
		//分享的渠道，1.朋友圈，2.好友
		if(wachatType == 1){
			data.put("share_type", 1);
		}else{
			data.put("share_type", 2);
		}
		
		// The whole icon file, red or normal, is read into imageBYTE, and its path goes into thumb
		// for app-data sends. A missing file throws the declared IOException.
		data.put("imageBYTE", StreamUtil.readBytes(new FileInputStream(isRed?TemplateManager.redShareIconPath:TemplateManager.shareIconPath)));
		data.put("thumb", isRed?TemplateManager.redShareIconPath:TemplateManager.shareIconPath);
		
		
		// userId is appended with "?" or "&" depending on whether the link already has a query.
		// For example, a link ending "/p" becomes "/p?userId=42". A null Userid config gives
		// "userId=null".
		if(!TextUtils.isEmpty(weixin_msg_url)){
			if(!weixin_msg_url.contains("?")){
				weixin_msg_url = weixin_msg_url +"?";
			}else{
				weixin_msg_url = weixin_msg_url +"&";
			}
			
			Object userId = RemoteConfig.getInstance().getConfig("Userid");
			weixin_msg_url += "userId="+userId;
			
			String info1 = "weixin_msg_url:" + weixin_msg_url;
			if(UrlConfig.debugEnabled) Log.d(TAG, info1);
		}
		
		
		// Every entry except is_weixin_authorize is joined as key=value with "&", in the map's
		// iteration order. The result is appended only when the link is non-empty. For example,
		// {a=1} after the step above gives "/p?userId=42&a=1".
		if(map != null && !map.isEmpty()){
			String linkStr = "";
			Iterator<String> it = map.keySet().iterator();
			while(it.hasNext()){
				String key = it.next();
				
				if(key.equalsIgnoreCase("is_weixin_authorize"))
					continue;
				
				if(!TextUtils.isEmpty(linkStr)){
					linkStr += "&";
				}
				
				linkStr += key+"="+map.get(key);
			}
			if(!TextUtils.isEmpty(weixin_msg_url)){
				if(!weixin_msg_url.contains("?")){
					weixin_msg_url = weixin_msg_url +"?";
				}else{
					weixin_msg_url = weixin_msg_url +"&";
				}
				weixin_msg_url = weixin_msg_url + linkStr;
			}
			
			// A Boolean true sends the share through the WeChat auth flow with the built URL, and
			// web_url is not put into data here. A non-Boolean value throws ClassCastException.
			if(map.containsKey("is_weixin_authorize") && ((Boolean) map.get("is_weixin_authorize"))){
				sendWXMsgWithWXOpenId(weixin_msg_url, data, handler);
				return;
			}
			
		}
		
		data.put("web_url", weixin_msg_url);
		
		sendWeixinMessage(data, handler);
		
		String infoTemp = "分享成功：" + data;
		if(UrlConfig.debugEnabled) Log.d(TAG, infoTemp);
	}
	
	private void sendWXMsgWithWXOpenId(String url, final HashMap<String, Object> data, final PluginResultHandler2 h) {
		WxAuthManager.getInstance().requestAuth(new OpenIdShareCallback(this, url, data, h));
	}

	@Override
	public void sendWXRedPackageMessage(int sharetype, int red_bag_num,
			PluginResultHandler2 handler) {
		if( !isEnabled() ){
			String info = "libammsdk.jar not found";
			if(UrlConfig.debugEnabled) Log.e(TAG, info);
			PluginResult2 pluginResult = new PluginResult2( PluginResult2.Status.ERROR, getString("weixin_share_status_failure") );
			if(handler != null) {
				post( new ResultCallbackTask( this, handler, pluginResult ) );
			}
			return ;
		}
		Context appContext = RemoteConfig.getInstance().getContext();
		if(appContext != null && !DeviceUtil.isNetworkConnected(appContext)){
			PluginResult2 pluginResult = new PluginResult2( PluginResult2.Status.ERROR, getString("weixin_share_network_error") );
			if(handler != null) {
				post( new ResultCallbackTask( this, handler, pluginResult ) );
			}
			return ;
		}
		TemplateManager instance = TemplateManager.getInstance();
		instance.fetchRedBagTemplate(sharetype , red_bag_num , new RedBagCallback( this , sharetype , handler)); 
	}
	
	/**
	 * Posts the result through ResultCallbackTask; a null handler drops it.
	 */
	private void onCallBack(PluginResultHandler2 handler, PluginResult2 pluginResult) {
		if(handler != null) {
			post( new ResultCallbackTask( this, handler, pluginResult ) );
		}
	}

	@Override
	public void getWeixinShareCount(PluginResultHandler2 handler) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("consumer_key", RemoteConfig.getInstance().getConsumerKey());
		data.put("channel_id", RemoteConfig.getInstance().getChannelId());
		data.put("v", "2");

		HttpRequester.requestAsync("GET", "sns/wechat_redbag_count", data, 16777216, null, new ShareCountCallback( this, handler ));
	}

	/**
	 * Probes for IWXAPI without initializing the class. Any Throwable, including
	 * NoClassDefFoundError, yields false, and every call repeats the lookup.
	 */
	public boolean isEnabled() {
		String clazzName = "com.tencent.mm.sdk.openapi.IWXAPI";
		try{
			Class.forName(clazzName, false, getClass().getClassLoader());
			return true;
		}catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}



	@Override
	public void sendWeixinMessage(int type, String messageType, Map<String, Object> map, PluginResultHandler2 callback) {
		//微信未安装，提示用户进行安装
		if( !wxApi.isWXAppInstalled() ) {
			if(callback == null) {
				super.makeToast(getString("weixin_share_install_weixin_client"));
			} else {
				PluginResult2 pluginResult = new PluginResult2( PluginResult2.Status.ERROR,
						getString("weixin_share_install_weixin_client") );
				if(callback != null) {
					post( new ResultCallbackTask( this, callback, pluginResult ) );
				}
			}
			return;
		}
		pendingHandler = callback;
		Map<String, Object> finalMap = addExtraInfo(map);
		TemplateCallback templatecallback = new TemplateCallback(
				this, 
				callback, 
				map,
				type,
				finalMap);
		TemplateManager instance = TemplateManager.getInstance();
		instance.getTemplateShare(type, messageType, templatecallback);
	}

	/**
	 * 替换模板中的玩家id
	 */
	final String parserTemplate( Map<String, Object> extra, String msg ){
		if (msg == null) {
			return "";
		}
		//参数替换，处理玩家id参数
		boolean isAuthorized = RemoteConfig.getInstance().getConfig("IsAuthorized") == null ? false : (Boolean)RemoteConfig.getInstance().getConfig("IsAuthorized");
		String userId = isAuthorized ? (String)RemoteConfig.getInstance().getConfig("Userid") : "";
		String playerId = (extra != null && extra.containsKey("game_player_id")) ? (String)extra.get("game_player_id") : userId;
		msg = msg.replaceAll("#playerId#", 
				playerId);
		return msg;
	}

	/**
	 * 添加服务器需要用到的参数
	 */
	private Map<String, Object> addExtraInfo(Map<String, Object> map){
		Map<String, Object> payExtras = new HashMap<String, Object>();
		if (map != null) {
			payExtras = map;
		}
		String gameId="";
		String userId="";
		boolean isAuthorized = RemoteConfig.getInstance().getConfig("IsAuthorized") == null ? false : (Boolean)RemoteConfig.getInstance().getConfig("IsAuthorized");
		if (isAuthorized) {
			gameId = (String)RemoteConfig.getInstance().getConfig("Gameid");
			userId = (String)RemoteConfig.getInstance().getConfig("Userid");
		}
		String playerId = (map != null && map.containsKey("game_player_id")) ? (String)map.get("game_player_id") : userId;
		payExtras.put("channelId",RemoteConfig.getInstance().getChannelId());
		payExtras.put("nudid", RemoteConfig.getInstance().getNudid());
		payExtras.put("playerId", playerId);
		payExtras.put("gameId", gameId);
		payExtras.put("sns_source", "wechat");
		return payExtras;
	}
	
	/**
	 * 把map转成参数字符串
	 */
	final String mapToUrlParams(String url, Map<String, Object> map){
		String target;
		if (url.indexOf("?") == -1) {
			target = url + "?";
		}else {
			target = url + "&";
		}
		StringBuilder sb = new StringBuilder();
		if (map != null) {
			for (String key : map.keySet()) {
				String value = String.valueOf(map.get(key));
				sb.append(key).append("=").append(value).append("&");
			}
		}
		url = target + sb.toString();
		url = url.substring(0,url.length() -1);
		String info = "link:"+url;
		if(UrlConfig.debugEnabled) Log.i(TAG, info);
		return url;
	}
	
	@Override
	public String getBilateralUrl() {
		return null;
	}

	@Override
	public String getFollowersUrl() {
		return null;
	}
	
	@Override
	public String getFriendsUrl() {
		return null;
	}
	
	@Override
	public int getLoginType() {
		return 5;
	}
	
	@Override
	public void showLoginView(Activity activity, String gameKey,
			PluginResultHandler2 callback) {
		if( plugin != null ) plugin.showLoadingBar(activity);
        login(activity , gameKey , callback);
	}


}
