/*
 * Gathers device queries, clipboard and dialer actions, Whale login, payment, exit and share,
 * GsdSdkPlatform forum calls, and CalbeDexV2API analytics behind one shared instance. Results of
 * asynchronous SDK calls go back to Unity through BpCallback. BpCallback wraps an action code, a
 * result code and a JSON payload into one string. It sends that string to the game object and
 * method stored by InitDS or InitYSDK. One of those two must therefore run before any login, pay,
 * exit, share or red-dot call, or the target names are still null. The sound state and the SDK
 * user and session values are plain holders that other code sets and reads through the getters and
 * setters.
 */
package com.ellania.lengtoo3d;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.v2.CalbeDexV2API;
import com.calbedex.v2.vo.CustomEventVo;
import com.calbedex.v2.vo.ItemMoneyVo;
import com.calbedex.v2.vo.ItemVo;
import com.calbedex.v2.vo.MoneyVo;
import com.calbedex.v2.vo.RequestVo;
import com.calbedex.v2.vo.RoundVo;
import com.ixlavik.single.pack.Extend;
import com.ixlavik.single.pack.Whale;
import com.ixlavik.single.pack.entity.LoginInfo;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.interfaces.IChannel;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.unity3d.player.UnityPlayer;
import com.uu.gsd.sdk.GsdSdkPlatform;
import com.uu.gsd.sdk.listener.GsdBBSNoticeListener;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class DreamSkyBridge {
	 
	/**
	 * These two fields name the Unity game object and method that BpCallback targets; only InitDS
	 * and InitYSDK set them.
	 */
	private String _callbackGoName;	
	private String _callbackMethod;
	private String _miCallback;
	
	private String _goName;
	
	private String _appId;
	private String _appKey;
	
	/**
	 * Nothing in this class writes these three except their setters. soundOn stays 0 until the
	 * activity's Whale init callback sets it to 1, -1 or 0.
	 */
	private long sdkUserId;
	private String sdkSessionId;
	private int soundOn;
	
	//单例模式，避免反复创建多次
	private static DreamSkyBridge instance = new DreamSkyBridge();
	
	public static final String LOG_TAG = "lengtoo";
	
	/**
	 * Returns the one shared instance, so the activity's init callback and the Unity-side calls
	 * all work on the same object that InitDS configured.
	 */
	public static DreamSkyBridge getInstance() {
		if (instance == null) {
			instance = new DreamSkyBridge(); 
		}
		return instance;
	}
	
	/**
	 * Fetches the phone service and calls the named no-argument method on it by reflection,
	 * returning the raw result as Object; getSimState, for example, comes back as a boxed Integer.
	 * Any exception, such as a bad method name, is rethrown as a RuntimeException carrying only
	 * the message, so it reaches the caller instead of producing null.
	 */
	private Object invokeTelephonyManagerMethod(String methodName,
			Context context) {
		Object tm = null;
		Object result = null;
		try {
			tm = Context.class.getMethod("getSystemService", String.class)
					.invoke(context, "phone");

			Method method = tm.getClass().getMethod(methodName);
			result = method.invoke(tm);
		} catch (Exception e) {

			throw new RuntimeException(e.getMessage());
		}
		return result;
	}
	
	/**
	 * Builds {act, result, data} and sends it as one JSON string; for example, ACT_PAY with
	 * SUCCESS and {msg:...} arrives as {"act":...,"result":...,"data":{"msg":...}}. If building
	 * the JSON throws, the literal json_error is sent instead, so Unity still gets a reply.
	 */
	public void BpCallback(int act, int result, JSONObject data) {
		try {
			JSONObject rData = new JSONObject();
			rData.put("act", act);
			rData.put("result", result);
			rData.put("data", data);
			UnityPlayer.UnitySendMessage(_callbackGoName, _callbackMethod, rData.toString());
		} catch (JSONException e) {
			UnityPlayer.UnitySendMessage(_callbackGoName, _callbackMethod, "json_error");
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////
	public void CallNumber(String phoneNum){
		// ACTION_CALL places the call directly instead of opening the dialer, started from the
		// current Unity activity.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNum)); 
		UnityPlayer.currentActivity.startActivity(intent);
	}
	
	
	public void CopyToClipboard(final String txt) {
		// The clipboard work is posted to the activity's UI thread, whatever thread calls this;
		// txt is final so the Runnable can capture it.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager textClipboard = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				textClipboard.setPrimaryClip(ClipData.newPlainText("data", txt));
			}
		});
	}
	
	/**
	 * Walks every interface and each of its addresses in enumeration order and returns the first
	 * non-loopback address as text, which can be IPv4 or IPv6 depending on that order. Returns
	 * null when there is no such address or when enumeration throws SocketException.
	 */
	public String getIP(){
		try
        {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements())
            {
                NetworkInterface networkInterface = en.nextElement();
                Enumeration<InetAddress> enumIpAdd = networkInterface.getInetAddresses();
                while (enumIpAdd.hasMoreElements())
                {
                    InetAddress inetAddress = enumIpAdd.nextElement();
                    if (!inetAddress.isLoopbackAddress())
                    {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        }
        catch (SocketException ex)
        {
        	
        }
        return null;
	}
	
	///////////////////////////////////////////////////////////////////////
	public String getIMSI() {
        // Reads the subscriber id straight from the telephony service; unlike getCarrier, this has
        // no fallback when the value is null or empty.
        TelephonyManager tm=(TelephonyManager)UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSubscriberId();
	}
    
	public String getAndroidVer(){
		return android.os.Build.VERSION.RELEASE;
	}
	
	public String getDeviceModel(){
		return android.os.Build.MODEL;
	}
	
	/**
	 * Returns 0 when the SIM is not ready, when no id string can be found, or when no listed code
	 * matches, and returns 1, 2 or 3 for the three code groups below. It uses the first non-empty
	 * string among the subscriber id, the network operator and the SIM operator. For example, an
	 * empty subscriber id with a network operator of 46003 fails the first two groups and returns
	 * 3.
	 */
	public int getCarrier() {
		int ret = 0;
		// The cast is needed because the reflective helper returns Object; any exception it throws
		// propagates out of getCarrier.
		int stat = (Integer) invokeTelephonyManagerMethod("getSimState",
				UnityPlayer.currentActivity);
		if (stat != TelephonyManager.SIM_STATE_READY)
		{
			ret = 0;
		}
		else {
		   String imsi = (String) invokeTelephonyManagerMethod("getSubscriberId",
		           UnityPlayer.currentActivity);
		   if (TextUtils.isEmpty(imsi)) {
		       imsi = (String) invokeTelephonyManagerMethod("getNetworkOperator",
		               UnityPlayer.currentActivity);
               if (TextUtils.isEmpty(imsi)) {
                   imsi = (String) invokeTelephonyManagerMethod("getSimOperator", 
                           UnityPlayer.currentActivity);
                   if (TextUtils.isEmpty(imsi)) {
                       return 0;
                   }
               }
           }
		   // Matching uses contains and the groups are checked in this order, so a code anywhere
		   // in the string counts, and a string holding codes from two groups gets the earlier
		   // group's value.
		   if (imsi.contains("46000") || imsi.contains("46002") || imsi.contains("46007"))
		   {
			   ret =1;
		   }
		   else if (imsi.contains("46001") || imsi.contains("46006"))
		   {
			   ret =2;
		   }
		   else if (imsi.contains("46003") || imsi.contains("46005"))
		   {
			   ret =3;
		   }
		   else {
			   ret = 0;
		   }
		}
		return ret;
	}
	
	public String getUDID(){
		return Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
	}
	
	public String GetChannelId(){
		return Extend.getChannelId(UnityPlayer.currentActivity);
	}
	
	public String getMac() {
		return ((WifiManager) UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	public void InitDS(String gname, String method){
		 // Registers the login listener and stores the Unity target. Call this before LoginDS so
		 // that login results can reach Unity through BpCallback.
		 Whale.setWhaleLoginListener(mWhaleLoginListener);
		 _callbackGoName = gname;
	     _callbackMethod = method; //填写Unity里面的事件主回调函数
	}
	
	/**
	 * Turns Whale login events into ACT_AUTH callbacks. Success sends openId, token, nickname and
	 * head URL, with openId sent under both sdk_openId and sdk_dsOpenId. Failure sends the
	 * description as msg. Logout and cancel send nothing to Unity.
	 */
	Whale.WhaleLoginListener mWhaleLoginListener = new Whale.WhaleLoginListener() {

		@Override
		public void onLoginSuccess(Whale.UserInfo user) {
		    JSONObject argJson = new JSONObject();
		    
            try{
                argJson.put("sdk_openId", user.openId);
                argJson.put("sdk_openKey", user.token);
                argJson.put("sdk_nickname", user.nickname);
                argJson.put("sdk_headurl", user.head);
                argJson.put("sdk_dsOpenId", user.openId);
                BpCallback(BpConstant.ACT_AUTH, BpConstant.SUCCESS, argJson);
            }
            catch (JSONException e){
                // If a put throws, the partly filled object is still sent, flagged FAIL.
                BpCallback(BpConstant.ACT_AUTH, BpConstant.FAIL, argJson);
                return;
            }
		}
		
		@Override
        public void onLoginOut() {
            //登出回调
        }

        @Override
        public void onCancel() {
            //取消操作回调
        }

        @Override
        public void onLoginFailed(int code, String description) {
            //登录失败回调
            JSONObject argJson = new JSONObject();
            
            try{
                argJson.put("msg", description);
                BpCallback(BpConstant.ACT_AUTH, BpConstant.FAIL, argJson);
            }catch (JSONException e){
                BpCallback(BpConstant.ACT_AUTH, BpConstant.FAIL, argJson);
            }
            
        }
		
	};
	
	/**
	 * When isDisplayExit is true, loginType 2 maps to Whale type 202, 3 maps to 201 and any other
	 * value maps to 204; each branch then calls both login and guestLogin. When isDisplayExit is
	 * false, types 2 and 3 call login only, and any other value skips LoginInfo and calls
	 * guestLogin alone. For example, LoginDS(5, false) calls only guestLogin, while LoginDS(5,
	 * true) sets 204 and then calls login and guestLogin.
	 */
	public void LoginDS(int loginType, boolean isDisplayExit){
	   if (isDisplayExit){
    	if (loginType == 2) {
    	    LoginInfo loginInfo = new LoginInfo();
            loginInfo.loginType = 202;
    	    Whale.setLoginInfo(UnityPlayer.currentActivity, loginInfo);
    	    Whale.login(UnityPlayer.currentActivity);
    	    Whale.guestLogin(UnityPlayer.currentActivity);
    	}
    	else if (loginType == 3) {
    	    LoginInfo loginInfo = new LoginInfo();
            loginInfo.loginType = 201;
            Whale.setLoginInfo(UnityPlayer.currentActivity, loginInfo);
    	    Whale.login(UnityPlayer.currentActivity);
    	    Whale.guestLogin(UnityPlayer.currentActivity);
    	} 
    	else {
    	    LoginInfo loginInfo = new LoginInfo();
            loginInfo.loginType = 204;
            Whale.setLoginInfo(UnityPlayer.currentActivity, loginInfo);
    	    Whale.login(UnityPlayer.currentActivity);
    	    Whale.guestLogin(UnityPlayer.currentActivity);
    	}
	   }
	   else{
	       if (loginType == 2) {
               LoginInfo loginInfo = new LoginInfo();
               loginInfo.loginType = 202;
               Whale.setLoginInfo(UnityPlayer.currentActivity, loginInfo);
               Whale.login(UnityPlayer.currentActivity);
           }
           else if (loginType == 3) {
               LoginInfo loginInfo = new LoginInfo();
               loginInfo.loginType = 201;
               Whale.setLoginInfo(UnityPlayer.currentActivity, loginInfo);
               Whale.login(UnityPlayer.currentActivity);
           } 
           else {
               Whale.guestLogin(UnityPlayer.currentActivity);
           }
	   }
	}
	
	/**
	 * Shows the Whale exit dialog with callbacks that do nothing, so unlike ExitDS, neither choice
	 * reports anything to Unity.
	 */
	public void LogoutDS(){
		Whale.showExit(UnityPlayer.currentActivity, new Whale.ExitCallback() {
    		
    		@Override
    		public void onExitConfirmed() {
    		
    		}

    		@Override
    		public void onExitCanceled() {
    			
    		}
    	});
	}
	
	/**
	 * Passes payParamsInfo to Whale as given and reports the outcome as ACT_PAY. Only code 0
	 * yields SUCCESS. Code -2 and every other code yield FAIL with the same msg, productCode and
	 * paymentType fields, so the result flag alone does not separate them.
	 */
	public void PayDS(String payParamsInfo){
		Whale.dskyPay(UnityPlayer.currentActivity, payParamsInfo, new PayResultListener() {
			
			@Override
			public void onPayNotify(PayResult payResult) {
				if (payResult.code == 0) {
					JSONObject argJson = new JSONObject();
					try{
						argJson.put("msg", payResult.msg);
						argJson.put("productCode", payResult.productId);
						argJson.put("paymentType", payResult.paymentType);
						BpCallback(BpConstant.ACT_PAY, BpConstant.SUCCESS, argJson);
					}catch (JSONException e){
						BpCallback(BpConstant.ACT_PAY, BpConstant.FAIL, argJson);
					}
				}
				else if (payResult.code == -2) {
					JSONObject argJson = new JSONObject();
					try{
						argJson.put("msg", payResult.msg);
						argJson.put("productCode", payResult.productId);
						argJson.put("paymentType", payResult.paymentType);
						BpCallback(BpConstant.ACT_PAY, BpConstant.FAIL, argJson);
					}catch (JSONException e){
						BpCallback(BpConstant.ACT_PAY, BpConstant.FAIL, argJson);
					}
				}
				else {
					JSONObject argJson = new JSONObject();
					try{
						argJson.put("msg", payResult.msg);
						argJson.put("productCode", payResult.productId);
						argJson.put("paymentType", payResult.paymentType);
						BpCallback(BpConstant.ACT_PAY, BpConstant.FAIL, argJson);
					}catch (JSONException e){
						BpCallback(BpConstant.ACT_PAY, BpConstant.FAIL, argJson);
					}
				}
			}
		});
	}
	
	public void InitMi(String appId, String appKey, String gname, String method){
		
	}
	
	/**
	 * Stores the Unity target as InitDS does but registers no Whale login listener, so login
	 * events are not forwarded after this call alone.
	 */
	public void InitYSDK(String gname, String method){
		_callbackGoName = gname;
	    _callbackMethod = method; //填写Unity里面的事件主回调函数
	}
	
	/**
	 * Only a confirmed exit sends ACT_EXIT SUCCESS with an empty object; a cancelled exit sends
	 * nothing.
	 */
	public void ExitDS(){
		Whale.showExit(UnityPlayer.currentActivity, new Whale.ExitCallback() {
    		
    		@Override
    		public void onExitConfirmed() {
    			BpCallback(BpConstant.ACT_EXIT, BpConstant.SUCCESS, new JSONObject());
    		}

    		@Override
    		public void onExitCanceled() {}
    	});
	   }
	
	public void ExitMi(){
		
	}

	public void LoginMi(){
		
	}
	public void PayMi(String productId, String cpOrderId, String cpUserId, String orderConsumeType, int extInt1, int extInt2){
		
	}
	
	public void MiDataBeforeRecharge(String cpOrderId, int RMB, int gold){
		
	}
	
	public void MiDataAfterRecharge(String cpOrderId, int RMB, int gold){
		
	}
	
	public void MiDataCreatePlayer(String playerName){
		
	}
	
	public void MiDataLogin(String playerName, int playerLevel){
		
	}
	
	public void MiDataRoleLevelUpgrade(String playerName, int playerLevel){
		
	}
	
	public void MiDataOnPause(){
		
	}
	
	public void MiDataOnResume(){
		
	}
	
	/**
	 * The entrance flag is set before the entrance is shown; GSDCancelWindow only clears the same
	 * flag.
	 */
	public void GSDOpenWindow(){
		GsdSdkPlatform.getInstance().setEntranceShowFlag(true);
		GsdSdkPlatform.getInstance().showEntrance(UnityPlayer.currentActivity, false);
	}

	public void GSDCancelWindow(){
		GsdSdkPlatform.getInstance().setEntranceShowFlag(false);
	}
	
	/**
	 * Sends ACT_GSD_RED_DOT SUCCESS with an empty object only when the notice count is above zero;
	 * a count of zero or less produces no callback at all.
	 */
	public void GSDRedDot(){
		GsdSdkPlatform.getInstance().getBBSNoticeCount(UnityPlayer.currentActivity, new GsdBBSNoticeListener(){

			@Override
			public void onGetNoticeNum(int num) {
				if (num > 0)
				{
					BpCallback(BpConstant.ACT_GSD_RED_DOT, BpConstant.SUCCESS, new JSONObject());
				}
			}
		});
	}

	public long getSdkUserId() {
		return sdkUserId;
	}

	public void setSdkUserId(long sdkUserId) {
		this.sdkUserId = sdkUserId;
	}
	
	public int getSoundOn() {
		return soundOn;
	}

	public void setSoundOn(int soundOn) {
		this.soundOn = soundOn;
	}

	public String getSdkSessionId() {
		return sdkSessionId;
	}

	public void setSdkSessionId(String sdkSessionId) {
		this.sdkSessionId = sdkSessionId;
	}
	
	public void openGSD(){
		Log.d(LOG_TAG, "openGSD");
		GsdSdkPlatform.getInstance().startBbsSdkMain(UnityPlayer.currentActivity, false);
	}

	/**
	 * Logs, then passes the loading time unchanged to CalbeDexV2API.
	 */
	public void dlogLoadingComplete(int loadingTime) {
	    Log.d(LOG_TAG, "dlog loading=" + loadingTime);
        CalbeDexV2API.LoadingCompleted(loadingTime);
	}
	
	/**
	 * Sends fixed server and zone ids of 01 and a fixed level of 20; roleName is sent as the role
	 * id and userId as the game user id.
	 */
	public void dlogLoginGame(String userId, String roleName) {
	    Log.d(LOG_TAG, "dlog login game=" + userId + "," + roleName);
	    RequestVo vo = new RequestVo();
        vo.setGameSvrId("01");
        vo.setZoneId("01");
        vo.setRoleId(roleName);
        vo.setLevel(20);
        vo.setvGameUsersid(userId);
        CalbeDexV2API.EnterCompletedFlow(vo);
    }
	
	/**
	 * Records one purchase as three analytics records, each carrying desc as extStr1. The
	 * item-money record carries money type 20 with playerMoney and playerLevel. The item record
	 * carries reason 10, sub-reason 0 and addOrReduce 0, with itemCount as the count and
	 * totalItemCount as the count after. The money record carries addOrReduce 1, money type 1 and
	 * reason 4/44, with playerMoney as the amount and afterPlayerMoney as the balance after.
	 */
	public void dlogBuy(int itemType, int itemId, int itemCount, int totalItemCount, int playerMoney, int afterPlayerMoney, int playerLevel, String desc) 
	{
	    Log.d(LOG_TAG, "dlog buy=" + itemType + "," + itemId + "," + itemCount + "," + totalItemCount + "," + playerMoney + "," + afterPlayerMoney + "," + playerLevel + ", ext=" + desc);
	    
	    ItemMoneyVo vo = new ItemMoneyVo();
        vo.setiGoodsType(itemType);
        vo.setiGoodsId(itemId);
        vo.setCount(itemCount);
        vo.setiMoney(playerMoney);
        vo.setLevel(playerLevel);
        vo.setiMoneyType(20);
        vo.setExtStr1(desc);
        CalbeDexV2API.ItemMoneyFlow(vo);
	    
        ItemVo vo2 = new ItemVo();
        vo2.setiGoodsType(itemType);
        vo2.setiGoodsId(itemId);
        vo2.setAfterCount(totalItemCount);
	    vo2.setCount(itemCount);
	    vo2.setReason(10);
	    vo2.setSubReason(0);
	    vo2.setAddOrReduce(0);
	    vo2.setExtStr1(desc);
	    CalbeDexV2API.ItemFlow(vo2);
	    
	    MoneyVo vo3 = new MoneyVo();
	    vo3.setAddOrReduce(1);
	    vo3.setAfterMoney(afterPlayerMoney);
	    vo3.setiMoney(playerMoney);
	    vo3.setiMoneyType(1);
	    vo3.setReason(4);
	    vo3.setSubReason(44);
	    vo3.setExtStr1(desc);
	    CalbeDexV2API.MoneyFlow(vo3);
    }
	
	/**
	 * Sends two money records, both with addOrReduce 0. The first carries getMoney with type 99,
	 * reason 1/11 and an after-money of 0. The second carries payMoney with type 1, reason 2/22
	 * and an after-money of allMoney.
	 */
	public void dlogPay(int payMoney, int allMoney, int getMoney, String desc) {
	    Log.d(LOG_TAG, "dlog pay=" + payMoney + "," + allMoney + "," + getMoney + ", ext=" + desc);
	    
	    MoneyVo vo = new MoneyVo();
        vo.setAddOrReduce(0);
        vo.setAfterMoney(0);
        vo.setiMoney(getMoney);
        vo.setiMoneyType(99);
        vo.setReason(1);
        vo.setSubReason(11);
        vo.setExtStr1(desc);
        CalbeDexV2API.MoneyFlow(vo);
	    
	    MoneyVo vo2 = new MoneyVo();
	    vo2.setAddOrReduce(0);
	    vo2.setAfterMoney(allMoney);
	    vo2.setiMoney(payMoney);
	    vo2.setiMoneyType(1);
	    vo2.setReason(2);
	    vo2.setSubReason(22);
	    vo2.setExtStr1(desc);
	    CalbeDexV2API.MoneyFlow(vo2);
    }
	
	public void dlogCustomEvent(String battleId, String battleType, String desc, String ext) {
        Log.d(LOG_TAG, "dlog custom event=" + battleId + "," + battleType + "," + desc + ", ext=" + ext);
        
        // battleId becomes the event id, battleType the event parameter, desc its value and ext
        // the extra string.
        CustomEventVo vo = new CustomEventVo();
        vo.setEventId(battleId);
        vo.setEventParam(battleType);
        vo.setEventParamValue(desc);
        vo.setExtStr1(ext);
        CalbeDexV2API.CustomEventFlow(vo);
    }
	
	public void dlogRound(int battleId, int battleType, int roundScore, int roundTime, int battleMark, int battleRound, int battleResultCode, String desc) {
	    Log.d(LOG_TAG, "dlog round game=" + battleId + "," + battleType + "," + roundScore + "," + roundTime + "," + battleMark + "," + battleRound + "," + battleResultCode + ", ext=" + desc);
	    
	    // Fields are remapped rather than matched by name: battleMark goes to result, battleRound
	    // to rank and battleResultCode to gold.
	    RoundVo vo = new RoundVo();
        vo.setBattleID(battleId);
        vo.setBattleType(battleType);
        vo.setRoundScore(roundScore);
        vo.setRoundTime(roundTime);
        vo.setResult(battleMark);
        vo.setRank(battleRound);
        vo.setGold(battleResultCode);
        vo.setExtStr1(desc);
        CalbeDexV2API.RoundFlow(vo);
	}
	
	/**
	 * Decodes the classpath resource diamond.png, re-encodes it as PNG, and returns its bytes as
	 * text. For PNG, Bitmap.compress ignores the quality value of 100.
	 */
	public String TestImg(){
		InputStream is = this.getClass().getResourceAsStream("/diamond.png");
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		// 实例化字节数组输出流
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// 压缩位图
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		// 创建字节数组
		byte[] buffer = output.toByteArray();
		
		String strarr = "";
		for (int i=0;i<buffer.length;i++)
		{
			// Each byte is printed as a signed decimal followed by a comma, so the bytes 0x89 and
			// 0x50 become "-119,80,".
			strarr = strarr + buffer[i] + ",";
		}
		System.out.print(strarr);

        return strarr;
	}
	
	/**
	 * Sizes the array from available() and fills it with a single read. On any exception it prints
	 * the stack trace and returns either null, if the failure happened before allocation, or the
	 * array as it stands.
	 */
	private byte[] getBytesOfImage(String path)
    {
        byte[] buffer = null;
        try
        {
            FileInputStream fis = new FileInputStream(path);
            int count = fis.available();
            buffer = new byte[count];
            fis.read(buffer);
            fis.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return buffer;
    }
	
	/**
	 * Builds a message with a fixed title, text and description, msgType 2 and msgShareType 1, and
	 * attaches the image file's bytes; these are null if the file could not be read. Extend's
	 * callback reports ACT_SHARE SUCCESS or FAIL, each with an empty object.
	 */
	public void ShareWechat(String imgPath) {
        IChannel.WeixinMessage weixinMessage = new IChannel.WeixinMessage();
        weixinMessage.msgTitle = "冷兔快跑";
        weixinMessage.fieldText = "冷兔快跑";
        weixinMessage.msgDescription = "冷兔快跑";
        weixinMessage.msgType = 2;
        weixinMessage.msgShareType = 1;
        
        byte[] datas = getBytesOfImage(imgPath); //image msgShareType:1
        
        weixinMessage.image = datas;

        Extend.sendWeixinMessage(UnityPlayer.currentActivity, weixinMessage, new Whale.WhaleCallBack() {
            
            @Override
            public void onSucceeded(String data) {
                BpCallback(BpConstant.ACT_SHARE, BpConstant.SUCCESS, new JSONObject());
            }
            
            @Override
            public void onFailed(int code, String data) {
                BpCallback(BpConstant.ACT_SHARE, BpConstant.FAIL, new JSONObject());
            }
        });
    }
}
