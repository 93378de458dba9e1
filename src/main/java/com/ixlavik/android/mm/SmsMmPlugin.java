/*
 * Connects the host payment framework to an SMS billing SDK. It picks SMSPurchase or Purchase at
 * runtime by probing which class loads, and records the choice in useSmsSdk. onAppInit decodes
 * appId and appKey from the payment config through MmConfigHelper, starts MobileAgent by
 * reflection and initializes the chosen SDK. pay either routes to YJPay or decodes per-order
 * credentials, registers a send-status receiver and places the order. Results come back on the UI
 * thread through MMpayOnPurchaseListener, which maps PurchaseCode constants to OK or ERROR for
 * Count and the caller's handler; payId, methodId and orderId are per-instance fields that each
 * pay call overwrites.
 */
package com.ixlavik.android.mm;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.lib.config.SdkConfig;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.plugin.PluginManager;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.OnAppInitListener;
import com.ixlavik.lib.plugin.interfaces.OnPauseListener;
import com.ixlavik.lib.plugin.interfaces.OnResumeListener;
import com.ixlavik.lib.plugin.interfaces.PaymentFrameAbstract;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;
import com.ixlavik.lib.utils.OrderNumWorker;
import com.ixlavik.lib.utils.SimUtils;
import com.yj.YJPay;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;
import mm.purchasesdk.core.PurchaseCode;
import mm.sms.purchasesdk.SMSPurchase;

public class SmsMmPlugin extends AbstractPaymentPlugin implements OnAppInitListener, OnPauseListener, OnResumeListener {
	private static final String TAG = "SmsMmPlugin";
	/**
	 * Passed to getPayConfig in onAppInit to fetch this channel's appId and appKey.
	 */
	private static final int MM_PAY_TYPE = 37;
	/**
	 * Created lazily once and reused. unregisterSmsReceiver unregisters it and sets it back to
	 * null, so the next pay builds a new one.
	 */
	private BroadcastReceiver smsReceiver;
	/**
	 * Set in pay from payInfo "order.id", or a generated 16-character number when that is empty.
	 * The billing runnables read it and generate one if it is still empty.
	 */
	String orderId;
	String payId = "";// 计费点
	String methodId = "";
	/**
	 * unregisterSmsReceiver reports a send timeout only while this still equals 888 and both flags
	 * below are false.
	 */
	int sendStatus = 888;//默认值 短信获取状态
	boolean smsSendSuccess = false;
	boolean smsSendFailed = false;
	/**
	 * True when SMSPurchase loads and false when only Purchase loads. It is set by isEnabled and
	 * pay. onAppInit and shouldFilter read it without probing, so they see whatever an earlier
	 * call left, or false if no call has run yet.
	 */
	private boolean useSmsSdk;
	/**
	 * Static, so all instances share it. Only the init listener's onInitFinish sets it to true,
	 * and nothing shown resets it.
	 */
	static boolean initialized;

	@Override
	protected void onInitialize(Context context) {

	}

	/**
	 * Looks up the Helper class by name and installs it. A missing class only prints a stack
	 * trace, and the context must be an Application because initMMbyHelper casts it.
	 */
	public static void onApplicationCreate(Context context) {
		try {
			initMMbyHelper(context, Class.forName("com.secneo.mmb.Helper"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same lookup and install as onApplicationCreate, but private.
	 */
	private static void mmhelper319(Context context) {
		try {
			initMMbyHelper(context, Class.forName("com.secneo.mmb.Helper"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls the static install(Application) method by reflection; the target passed to invoke is
	 * ignored for a static method. Any failure is logged and swallowed, including a
	 * ClassCastException when context is not an Application.
	 */
	private static void initMMbyHelper(Context context, Class  Helper) {
		Log.i(TAG, "MM Helper install ");

		try {
			Method  install=  Helper.getMethod("install", Application.class);
			install.invoke(Helper, (Application) context);
			Log.i(TAG, "MM Helper install end  ");
		} catch (Exception e) {
			Log.e(TAG, "MM Helper install fail");
			e.printStackTrace();
		}
	}
	
	@Override
	public void pay(HashMap<String, Object> payInfo, final PluginResultHandler handler) {
		// payInfo must hold an Activity under "context". The click event is reported before any
		// check, so attempts that end as not_supported are still counted.
		Activity context = (Activity) payInfo.get("context");
		payId = (String) payInfo.get("id");
		methodId = (String) payInfo.get("methodid");
		Count.onActionReportEventOne(payId, Count.MM_PAY_CLICK, methodId);
		
        String isLYSDK = IxlavikCache.get().getConfig("is_lysdk"); 
        String yjCode = (String) payInfo.get("yjCode");
        // This branch runs only when the is_lysdk config is exactly "true" and yjCode is
        // non-empty. If YJPay is missing, the handler gets ERROR "not_supported". If YJPay is
        // present but context or handler is null, nothing is sent and no result is delivered.
        if(isLYSDK != null && "true".equals(isLYSDK) && yjCode != null && !TextUtils.isEmpty(yjCode)){
            if(isYJSDKEnabled()){
                LogUtil.d(TAG,"YJPay activity:" + context + ",handler:" + handler);
                if(context != null && handler != null ){
                    YJPay(context, yjCode, handler);
                }
            }
            else {
                if(handler != null ){
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "not_supported");
                    handler.onHandlePluginResult(pluginResult);
                }
            }
        }
        else {
            String appIds = (String) payInfo.get("appId");
            String appKeys = (String) payInfo.get("appKey");
            String payCodes = (String) payInfo.get("payCode");
            if (SdkConfig.debug) {
                Log.i(TAG, "appIds=" + appIds + ", appKeys=" + appKeys + ", payCodes=" + payCodes);
            }

            // MmConfigHelper.init is called before decode, here and in onAppInit alike.
            MmConfigHelper.init(context);

            final String appId = MmConfigHelper.decode(appIds);
            final String appKey = MmConfigHelper.decode(appKeys);
            final String payCode = MmConfigHelper.decode(payCodes);
            // Any empty decoded value ends the payment with ERROR "not_supported". This happens
            // before the receiver is registered, so no receiver is left behind.
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(payCode)) {
                if (handler != null) {
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "not_supported");
                    handler.onHandlePluginResult(pluginResult);
                }
                return;
            }
            if (SdkConfig.debug) {
                Log.i(TAG, "appId=" + appId + ", appKey=" + appKey + ", payCode=" + payCode);
            }

            // Registered before the order is sent, and again on every pay call with the same
            // receiver object.
            registerSmsReceiver(); // 注册SMS接收回执接收器
            orderId = (String)payInfo.get("order.id"); 
            if(TextUtils.isEmpty(orderId)) {
            	 orderId = OrderNumWorker.maker(16);
            }
            LogUtil.d(TAG, "order_id:" + orderId);
            // SMSPurchase is probed first. If neither class loads, useSmsSdk keeps its earlier
            // value and the matching branch below still runs.
            try {
                Class.forName("mm.sms.purchasesdk.SMSPurchase", false, getClass().getClassLoader());
                useSmsSdk = true;
                LogUtil.d("SmsMmPlugin", "load mm_sms 1.2.3 ok");
            }catch (Throwable e) {
                try{
                    Class.forName("mm.purchasesdk.Purchase", false, getClass().getClassLoader());
                    useSmsSdk = false;
                    LogUtil.d("SmsMmPlugin", "load mm_sms 3.1 ok");
                }catch (Throwable e1) {
                }
               

            }
            // Defaults to 1; see getMMSmsSkin.
            int mmSmsSkin = getMMSmsSkin();
            // On the SMSPurchase path, the result arrives through SmsOrderCallback, which gets
            // this plugin, the activity, the handler and the appId.
            if (useSmsSdk) {
            SMSPurchase purchase = SMSPurchase.getInstance();
                purchase.setAppInfo(appId, appKey, mmSmsSkin);

                // 发送短信
                purchase.smsOrder(context, payCode, new SmsOrderCallback(this, context, handler, appId), orderId);
            }else{
                Purchase purchase = Purchase.getInstance();
                // First tries the three-argument setAppInfo, which takes the skin, by reflection.
                // A NoSuchMethodException falls back to the two-argument setAppInfo with the same
                // order call. Any other exception is only printed, and the handler gets no result
                // from this method.
                try {

                	//3.1.10本版向下兼容方法
                	Method setAppInfo = purchase.getClass().getMethod("setAppInfo", String.class, String.class, int.class);
                	setAppInfo.invoke(purchase,  appId ,  appKey, mmSmsSkin);  
                	LogUtil.i(TAG, "order by 3.1.10  skin =" + mmSmsSkin);
                	
                    purchase.order(context, payCode,1,orderId,false,new MMpayOnPurchaseListener(context,handler,appId));
                } catch (NoSuchMethodException e) {
                	e.printStackTrace();
                	LogUtil.i(TAG, "order by 3.5.1 or more new version");
                	try {
                		//3.5.1 以上版本方法
                		purchase.setAppInfo(appId, appKey);
                		purchase.order(context, payCode,1,orderId,false,new MMpayOnPurchaseListener(context,handler,appId));
                	} catch (Exception e2Exception) {
                		e2Exception.printStackTrace();
                	}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }

        }

	}
	
	
	
    /**
     * Example: if the payment config "mm" has mm_sms_skin "2", the result is 2. If that map exists
     * but lacks the key, parseInt(null) throws and 1 is kept. Only a null or empty map falls
     * through to the global mm_sms_skin config, and a non-numeric value there also yields 1.
     */
    private int getMMSmsSkin() {
        int smsSkin = 1 ;
        HashMap<String, String> mMconfig =  IxlavikCache.get().getPaymentConfig("mm");
        if(mMconfig!=null&&!mMconfig.isEmpty()){//如果计费点有配置
        	try {
        		smsSkin =  Integer.parseInt(mMconfig.get("mm_sms_skin"));  
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
		}else{//如果计费点没有配置，取默认配置
			try {
				smsSkin =  Integer.parseInt(IxlavikCache.get().getConfig("mm_sms_skin"));
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        return smsSkin;
	}

	/**
	 * Registered on the application context, the same context unregisterSmsReceiver uses to remove
	 * it.
	 */
	private void registerSmsReceiver() {
        if (smsReceiver == null) {
            smsReceiver = new SmsSendReceiver(this);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("aspire.iap.SMS_SEND_ACTIOIN");
        getApplicationContext().registerReceiver(smsReceiver, filter);
    }
	
	 /**
	  * Errors from unregistering, such as a receiver that is not registered, are ignored, and the
	  * reference is cleared either way. The timeout event is sent only when no send status was
	  * recorded.
	  */
	 final void unregisterSmsReceiver() {
		 if (smsReceiver != null) {
			 try {
				 getApplicationContext().unregisterReceiver(smsReceiver);
			 } catch (Exception e) {
			 }
			 smsReceiver = null;
		 }
		 //未获得任何短信发送状态，上报发送超时
		if((888 == sendStatus) && (!smsSendSuccess) && (!smsSendFailed)){
			Count.onActionReportEventOne(payId, Count.MM_PAY_SEND_MESSAGE_TIMEOUT, methodId);
		}
	 }

	@Override
	public void onAppInit(final Activity activity) {
        final String CARRIER_VERSION = "true";
        String isCarrierVersion =  IxlavikCache.get().getConfig("is_carrier_version");
        // When is_carrier_version is not "true" and SimUtils.getSimState returns 2 or 3,
        // initialization is skipped entirely. isInitialized then stays false for this path.
        if(!CARRIER_VERSION.equals(isCarrierVersion) && (3 == SimUtils.getSimState(IxlavikCache.get().getApplicationContext()) || 
                                                         2 == SimUtils.getSimState(IxlavikCache.get().getApplicationContext()))){      
            LogUtil.d("SmsMmPlugin", "mm_sms by user sim filter");
        }
        else{
    		// The payment plugin and its config map for MM_PAY_TYPE are used without null checks.
    		PaymentFrameAbstract paymentManager = (PaymentFrameAbstract) PluginManager.getInstance(activity).getPluginByType("payment");
    		Map<String, Object> mmMap = paymentManager.getPayConfig(MM_PAY_TYPE);
    		String appIds = (String) mmMap.get("appId");
    		String appKeys = (String) mmMap.get("appKey");
    		if (SdkConfig.debug) {
    			Log.i(TAG, "appIds=" + appIds + ", appKeys=" + appKeys);
    		}
    		
    		MmConfigHelper.init(activity);

    		final String appId = MmConfigHelper.decode(appIds);
    		final String appKey = MmConfigHelper.decode(appKeys);
    		if (SdkConfig.debug) {
    			Log.i(TAG, "appId=" + appId + ", appKey=" + appKey);
    		}

    		// MobileAgent.init is called reflectively with the decoded appId and the channel id. A
    		// Throwable is caught, so a missing class does not stop SDK init below.
    		String channelId = MobileAgentHelper.getChannelId(activity);
    		try {
    			Class  MobileAgent= Class.forName("com.chinaMobile.MobileAgent");
    			Method  init=  MobileAgent.getDeclaredMethod("init", Context.class, String.class, String.class);
    			init.invoke(null, activity, appId, channelId);
    		} catch (Throwable e) {
    			e.printStackTrace();
    		}

    		// The SMSPurchase path uses the two-argument setAppInfo and SmsInitCallback. The
    		// Purchase path fixes the skin at 1 rather than calling getMMSmsSkin. Only the
    		// Purchase path calls MmConfigHelper.finishInit.
    		if(useSmsSdk){
                SMSPurchase purchase = SMSPurchase.getInstance();
                purchase.setAppInfo(appId, appKey);
                purchase.smsInit(activity, new SmsInitCallback(this));
            }else{
                int mm_sms_skin = 1 ;
                final Purchase purchase = Purchase.getInstance();
                try {
                    Method setAppInfo = purchase.getClass().getMethod("setAppInfo", String.class, String.class, int.class);
                    setAppInfo.invoke(purchase,  appId ,  appKey,mm_sms_skin);
                    LogUtil.i(TAG, "init by 3.1.10  skin =" + mm_sms_skin);
                    
                    purchase.init(activity, new MMinitOnPurchaseListener());
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    LogUtil.i(TAG, "init by 3.5.1 or more new version");
                    try {
                        purchase.setAppInfo(appId, appKey);
                        purchase.init(activity, new MMinitOnPurchaseListener());
                    } catch (Exception e2Exception) {
                        e2Exception.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MmConfigHelper.finishInit(activity);
            }   

    		
            if (useSmsSdk) {
            }
            // Runs after init on both SDK paths.
            MobileAgentHelper.onResume(activity);
        }

	}
	
	private class MMinitOnPurchaseListener implements OnPurchaseListener{
		public MMinitOnPurchaseListener() {
			LogUtil.i(TAG, "MMinitOnPurchaseListener ");
		}

		@Override
		public void onInitFinish(String code) {
			// The flag is set before the reason lookup, so the plugin counts as initialized even
			// when the reflection below fails.
			initialized = true;
			LogUtil.d(TAG, "Init finish, status code(317) = " + code);
			String result = "初始化结果：";
			Class proCodeClass;
			// getReason is invoked as a static method. Any reflection failure leaves result at its
			// prefix text, which is still logged.
			try {
				proCodeClass = Class.forName("mm.purchasesdk.Purchase");
				Method  getReason = proCodeClass.getMethod("getReason", String.class);
				result = "初始化结果(317)：" + getReason.invoke(proCodeClass, code);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			LogUtil.d(TAG, result);
		}

		@Override
		public void onBillingFinish(String code,HashMap<String, Object> arg1) {
		}

		@Override
		public void onQueryFinish(String code, HashMap<String, Object> arg1) {

		}

		@Override
		public void onUnsubscribeFinish(String code) {

		}
		@Override
		public void onBeforeApply() {
		}

		@Override
		public void onAfterApply() {
		}

		@Override
		public void onBeforeDownload() {
		}

		@Override
		public void onAfterDownload() {
		}

		public void onInitFinish(int code) {
			initialized = true;
			LogUtil.d(TAG, "Init finish, status code(315) = " + code); 
			String result = "初始化结果："; 
			Class proCodeClass;
			try {
				proCodeClass = Class.forName("mm.purchasesdk.Purchase");
				Method  getReason = proCodeClass.getMethod("getReason", String.class);
				result = "初始化结果(315)：" + getReason.invoke(proCodeClass, code);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			LogUtil.d(TAG, result);
		}

		public void onBillingFinish(int code,HashMap arg1) {

		}

		public void onQueryFinish(int code, HashMap arg1) {

		}

		public void onUnsubscribeFinish(int code) {
		}
	}

	/**
	 * One instance is created per Purchase order. The constructor reads PurchaseCode constants
	 * reflectively, both as ints and as Strings, so the int and String callback paths each have
	 * values to compare against.
	 */
	class MMpayOnPurchaseListener implements OnPurchaseListener{
		
		String appId;
		
		PluginResultHandler handler;
		int ORDER_OK;
		int AUTH_OK	;
		int WEAK_ORDER_OK;
		int BILL_CANCEL_FAIL;
		
		String BILL_ORDER_OK_V317 ;
		String AUTH_OK_V317	;
		String WEAK_ORDER_OK_V317;
		String BILL_CANCEL_FAIL_V317;
		
		private Activity activity;
		
		public MMpayOnPurchaseListener(Activity context, PluginResultHandler handler, String appId) {
			this.activity = context;
			this.handler = handler;
			this.appId = appId;
			// Each reader stops at its first failing field and swallows the error. The failing
			// field and all later fields keep their defaults, 0 or null. For example, if ORDER_OK
			// is not an int field, all four int codes stay 0.
			initCode();
			initCode317();
			LogUtil.i(TAG, "ORDER_OK = " + ORDER_OK);
			LogUtil.i(TAG, "AUTH_OK = " + AUTH_OK);
			LogUtil.i(TAG, "WEAK_ORDER_OK = " + WEAK_ORDER_OK);
			LogUtil.i(TAG, "BILL_CANCEL_FAIL = " + BILL_CANCEL_FAIL);
			LogUtil.i(TAG, "BILL_ORDER_OK_V317 = " + BILL_ORDER_OK_V317);
			LogUtil.i(TAG, "AUTH_OK_V317 = " + AUTH_OK_V317);
			LogUtil.i(TAG, "WEAK_ORDER_OK_V317 = " + WEAK_ORDER_OK_V317);
			LogUtil.i(TAG, "BILL_CANCEL_FAIL_V317 = " + BILL_CANCEL_FAIL_V317);
		}
		
		 private void initCode(){
			 Class proCodeClass;
			 try {
				proCodeClass = Class.forName("mm.purchasesdk.core.PurchaseCode");
				ORDER_OK = getCodebyreflect(proCodeClass,"ORDER_OK");
				AUTH_OK = getCodebyreflect(proCodeClass,"AUTH_OK");
				WEAK_ORDER_OK = getCodebyreflect(proCodeClass,"WEAK_ORDER_OK");
				BILL_CANCEL_FAIL = getCodebyreflect(proCodeClass,"BILL_CANCEL_FAIL");
			} catch (ClassNotFoundException
					| NoSuchFieldException
					| IllegalAccessException
					| IllegalArgumentException e) {
			}
		
		 }
		 /**
		  * Reads a static field, so the object passed to getInt is ignored. setAccessible lets it
		  * read non-public fields.
		  */
		 private int  getCodebyreflect(Class clazz, String filednam) throws IllegalAccessException, NoSuchFieldException{
			 Field field;
			 field = clazz.getDeclaredField(filednam);
			 field.setAccessible(true);
			 return  field.getInt(clazz);
		 }
		 
		 private void initCode317(){
			 Class proCodeClass;
			 try {
				 proCodeClass = Class.forName("mm.purchasesdk.core.PurchaseCode");
				 // Note that this reads BILL_ORDER_OK, while initCode reads ORDER_OK.
				 BILL_ORDER_OK_V317 = getCode317byreflect(proCodeClass,"BILL_ORDER_OK");
				 AUTH_OK_V317 = getCode317byreflect(proCodeClass,"AUTH_OK");
				 WEAK_ORDER_OK_V317 = getCode317byreflect(proCodeClass,"WEAK_ORDER_OK");
				 BILL_CANCEL_FAIL_V317 = getCode317byreflect(proCodeClass,"BILL_CANCEL_FAIL");
			 } catch (ClassNotFoundException
					 | NoSuchFieldException
					 | IllegalAccessException
					 | IllegalArgumentException e) {
			 }
			 
		 }
		 private String  getCode317byreflect(Class clazz, String filednam) throws IllegalAccessException, NoSuchFieldException{
			 Field field;
			 field = clazz.getDeclaredField(filednam);
			 field.setAccessible(true);
			 return  (String) field.get(clazz);
		 }

		@Override
		public void onAfterApply() {

		}
		@Override
		public void onAfterDownload() {
		}
		@Override
		public void onBeforeApply() {

		}
		@Override
		public void onBeforeDownload() {
		}

		/**
		 * Both onBillingFinish versions post their work to the activity's UI thread. Handler
		 * callbacks therefore run on the main thread, and activity must not be null.
		 */
		public void onBillingFinish(int code, HashMap objecthmap) {
			activity.runOnUiThread(new BillingIntRunnable( code,  objecthmap));
		}

		@Override
		public void onBillingFinish(String code,HashMap<String, Object> arg1) {

			activity.runOnUiThread(new BillingRunnable(code,arg1));
		}

		public void onInitFinish(int code) {
			
		}
		@Override
		public void onInitFinish(String code) {
			
		}
		
		public void onQueryFinish(int code, HashMap arg1) {
		
		}
		@Override
		public void onQueryFinish(String code, HashMap<String, Object> arg1) {
		
		}

		public void onUnsubscribeFinish(int code) {
			
		}
		@Override
		public void onUnsubscribeFinish(String code) {
			
		}
		
		/**
		 * Handles String result codes by comparing them against the _V317 constants.
		 */
		class BillingRunnable implements Runnable{
			String code;
			HashMap<String,Object> hashmap;
			
			public BillingRunnable(String code, HashMap<String, Object> hashmap) {
				super();
				this.code = code;
				this.hashmap = hashmap;
				LogUtil.i(TAG, "Code = " + code);
			}


			@Override
			public void run() {
				String result = "";
				String payCode = "";
				String transactionId = "";
				Class proCodeClass;
				try {
					boolean handeled = false;
					proCodeClass = Class.forName("mm.purchasesdk.core.PurchaseCode");
					Method  queryOrderCode = proCodeClass.getMethod("queryOrderCode", Class.forName("android.content.Context"),String.class);
					String orderResult =  (String) queryOrderCode.invoke(proCodeClass, activity,code);

					Method  getReason = proCodeClass.getMethod("getReason", String.class);
					 // If getReason or queryOrderCode throws, control jumps to the catch blocks
					 // before any result is sent.
					 result = "" + getReason.invoke(proCodeClass, code);

					// Any code other than BILL_ORDER_OK_V317 or WEAK_ORDER_OK_V317 produces ERROR
					// with the reason text. If those constants failed to load and are null, equals
					// is false for every code, so every result is an error.
					if(!code.equals(BILL_ORDER_OK_V317) && !code.equals(WEAK_ORDER_OK_V317) && handler != null) {
						handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, result));
					}
					// On success, a null hashmap reports a billing error to Count and sends ERROR
					// to the handler. Otherwise the runnable reads "paycode", reports success and
					// sends OK. transactionId stays "" throughout, so either result carries an
					// empty string.
					if(code.equals(BILL_ORDER_OK_V317)) {
					    if (TextUtils.isEmpty(transactionId)) {
					        LogUtil.d(TAG, "ORDER_SUCCESS, application generate transaction ID.");
					    }
					    
					    Log.d(TAG, "ORDER_SUCCESS, application generate transaction ID.");
					    
					    if(TextUtils.isEmpty(orderId)){
					        orderId = OrderNumWorker.maker(16);
					    }
						// payId is read when the runnable runs, not when the order was placed, so
						// a later pay call changes what is reported here.
						final String id = payId;
						if (hashmap == null) {
							handeled = true;
							LogUtil.e(TAG, "SMS Purchase hashmap is null");
							Count.onActionReportBillingComplete5r(id, PurchaseCode.ORDER_OK, transactionId, appId, Count.CHARGE_TRANSACTION_ERROR.toString(), Count.COMMON_ERROR_PAYMENT_TYPE_EMPTY, Count.PAY_TYPE_MM);
							if (handler != null) {
								PluginResult plResult = new PluginResult(PluginResult.Status.ERROR, transactionId);
								handler.onHandlePluginResult(plResult);
							}
						}
						// The handeled flag makes exactly one of the null and non-null branches
						// report.
						if (!handeled) {
							String payCodeSaved = (String) hashmap.get("paycode");
							handeled = true;
							LogUtil.d(TAG, "SMS Purchase success: code = " + code + ",  paycode = " + payCode);

							Count.onActionReportBillingSuccess5r(id, transactionId, payCode, payCodeSaved, appId, Count.PAY_TYPE_MM, "PurchaseCode = " + code, orderId);
							
							if (handler != null) {
								PluginResult plResult = new PluginResult(PluginResult.Status.OK, transactionId);
								handler.onHandlePluginResult(plResult);
							}
						}
					}else if(code.equals(WEAK_ORDER_OK_V317)){
					    if (TextUtils.isEmpty(transactionId)) {
					        LogUtil.d(TAG, "ORDER_SUCCESS, application generate transaction ID.");
					    }
					    
					    if(TextUtils.isEmpty(orderId)){
					        orderId = OrderNumWorker.maker(16);
					    }
						
						final String id = payId;
						if (hashmap == null) {
							handeled = true;
							LogUtil.e(TAG, "SMS Purchase hashmap is null");
							Count.onActionReportBillingComplete5r(id, PurchaseCode.ORDER_OK, transactionId, appId, Count.CHARGE_TRANSACTION_ERROR.toString(), Count.COMMON_ERROR_PAYMENT_TYPE_EMPTY, Count.PAY_TYPE_MM);
							if (handler != null) {
								PluginResult plResult = new PluginResult(PluginResult.Status.ERROR, transactionId);
								handler.onHandlePluginResult(plResult);
							}
						}
						if (!handeled) {
							String payCodeSaved = (String) hashmap.get("paycode");
							handeled = true;
							LogUtil.d(TAG, "SMS Purchase success: code = " + code + ",  paycode = " + payCode);

							Count.onActionReportBillingSuccess5r(id, transactionId, payCode, payCodeSaved, appId, Count.PAY_TYPE_MM, "PurchaseCode = " + code, orderId);
							
							if (handler != null) {
								PluginResult plResult = new PluginResult(PluginResult.Status.OK, transactionId);
								handler.onHandlePluginResult(plResult);
							}
						}
					}
					
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Same flow as BillingRunnable, but compares int codes with ORDER_OK and WEAK_ORDER_OK. If
		 * those constants failed to load, both are 0, so a code of 0 takes the success branch.
		 */
		class BillingIntRunnable implements Runnable{
			int code;
			HashMap hashmap;

			public BillingIntRunnable(int code,
								 HashMap hashmap) {
				super();
				this.code = code;
				this.hashmap = hashmap;
				LogUtil.i(TAG, "Code = " + code);
			}


			@Override
			public void run() {
				String result = "";
				String payCode = "";
				String transactionId = "";
				Class proCodeClass;
				try {
					boolean handeled = false;
					proCodeClass = Class.forName("mm.purchasesdk.core.PurchaseCode");
					// Looks up the int overloads of queryOrderCode and getReason.
					Method  queryOrderCode = proCodeClass.getMethod("queryOrderCode", Class.forName("android.content.Context"),int.class);
					String orderResult =  (String) queryOrderCode.invoke(proCodeClass, activity,code);

					Method  getReason = proCodeClass.getMethod("getReason", int.class);
					result = "" + getReason.invoke(proCodeClass, code);

					// Codes other than ORDER_OK and WEAK_ORDER_OK send ERROR with the reason text,
					// the same rule as the String path.
					if(code != ORDER_OK && code != WEAK_ORDER_OK && handler != null) {
						handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, result));
					}
					if(code == ORDER_OK){
					    if (TextUtils.isEmpty(transactionId)) {
					        LogUtil.d(TAG, "ORDER_SUCCESS, application generate transaction ID.");
					    }
					    
					    if(TextUtils.isEmpty(orderId)){
					        orderId = OrderNumWorker.maker(16);
					    }
						final String id = payId;
						if (hashmap == null) {
							handeled = true;
							LogUtil.e(TAG, "SMS Purchase hashmap is null");
							Count.onActionReportBillingComplete5r(id, PurchaseCode.ORDER_OK, transactionId, appId, Count.CHARGE_TRANSACTION_ERROR.toString(), Count.COMMON_ERROR_PAYMENT_TYPE_EMPTY, Count.PAY_TYPE_MM);
							if (handler != null) {
								PluginResult plResult = new PluginResult(PluginResult.Status.ERROR, transactionId);
								handler.onHandlePluginResult(plResult);
							}
						}
						if (!handeled) {
							String payCodeSaved = (String) hashmap.get("paycode");
							handeled = true;
							LogUtil.d(TAG, "SMS Purchase success: code = " + code + ",  paycode = " + payCode);

							Count.onActionReportBillingSuccess5r(id, transactionId, payCode, payCodeSaved, appId, Count.PAY_TYPE_MM, "PurchaseCode = " + code, orderId);
							
							if (handler != null) {
								PluginResult plResult = new PluginResult(PluginResult.Status.OK, transactionId);
								handler.onHandlePluginResult(plResult);
							}
						}
					}else if(code == WEAK_ORDER_OK){
					    
					    if (TextUtils.isEmpty(transactionId)) {
					        LogUtil.d(TAG, "ORDER_SUCCESS, application generate transaction ID.");
					    }
					    
					    if(TextUtils.isEmpty(orderId)){
					        orderId = OrderNumWorker.maker(16);
					    }
						final String id = payId;
						if (hashmap == null) {
							handeled = true;
							LogUtil.e(TAG, "SMS Purchase hashmap is null");
							Count.onActionReportBillingComplete5r(id, PurchaseCode.ORDER_OK, transactionId, appId, Count.CHARGE_TRANSACTION_ERROR.toString(), Count.COMMON_ERROR_PAYMENT_TYPE_EMPTY, Count.PAY_TYPE_MM);
							if (handler != null) {
								PluginResult plResult = new PluginResult(PluginResult.Status.ERROR, transactionId);
								handler.onHandlePluginResult(plResult);
							}
						}
						if (!handeled) {
							String payCodeSaved = (String) hashmap.get("paycode");
							handeled = true;
							LogUtil.d(TAG, "SMS Purchase success: code = " + code + ",  paycode = " + payCode);

							Count.onActionReportBillingSuccess5r(id, transactionId, payCode, payCodeSaved, appId, Count.PAY_TYPE_MM, "PurchaseCode = " + code, orderId);
							
							if (handler != null) {
								PluginResult plResult = new PluginResult(PluginResult.Status.OK, transactionId);
								handler.onHandlePluginResult(plResult);
							}
						}
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Probes SMSPurchase first, then Purchase, loading each without static initialization. As a
	 * side effect it sets useSmsSdk. It returns false only when neither class loads.
	 */
	@Override
	public boolean isEnabled() {
		boolean bOK = false;
        try {
            Class.forName("mm.sms.purchasesdk.SMSPurchase", false, getClass().getClassLoader());
            bOK = true;
            useSmsSdk = true;
            LogUtil.d("SmsMmPlugin", "load mm_sms 1.2.3 ok");
        }catch (Throwable e) {
            try{
                Class.forName("mm.purchasesdk.Purchase", false, getClass().getClassLoader());
                useSmsSdk = false;
                bOK = true;
                LogUtil.d("SmsMmPlugin", "load mm_sms 3.1 ok");
            }catch (Throwable e1) {
            }          
        }
	    return bOK;
	}

	
	

	@Override
	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Returns true to filter this channel out. It never filters when is_lysdk is "true". Otherwise
	 * it filters when the plugin named by payConfig "pluginName" is not initialized, or when the
	 * self check fails.
	 */
	@Override
	public boolean shouldFilter(HashMap<String, Object> payConfig) {
        String isLySdk = IxlavikCache.get().getConfig("is_lysdk");
        LogUtil.d(TAG, "shouldFilter isLySdk:" + isLySdk);
        if(isLySdk != null && "true".equals(isLySdk)){
            return false;
        }
		boolean isParentFilter = true;
		// Any exception here, such as a null payConfig or an unknown plugin, leaves isParentFilter
		// true. That means the lookup counts as passed.
		try {
			isParentFilter = ((AbstractPaymentPlugin)PluginManager.getInstance(null).getPluginByName((String)payConfig.get("pluginName"))).isInitialized();
		} catch (Exception e) {
		}

		boolean isSlefFilter = true;
		// With SMSPurchase loaded, the result is always filtered. With Purchase, it passes only
		// when payConfig holds an "mm" map whose appId, appKey and payCode all decode to non-empty
		// strings. Example: useSmsSdk is false, the parent plugin is initialized and all three
		// values decode, so the method returns false.
		if(!useSmsSdk){
    		if(payConfig==null||payConfig.isEmpty()||!payConfig.containsKey("mm"))
    			isSlefFilter = true;
    		else{
    			Map<String, String> mmMap = (HashMap<String, String>) payConfig.get("mm") ;
    			if(mmMap==null|| !mmMap.containsKey("appId")|| !mmMap.containsKey("appKey")|| !mmMap.containsKey("payCode"))
    				isSlefFilter = true;
    			else{
    
    				String appId = MmConfigHelper.decode(mmMap.get("appId"));
    				String appKey = MmConfigHelper.decode(mmMap.get("appKey"));
    				String payCode = MmConfigHelper.decode(mmMap.get("payCode"));
    				if(TextUtils.isEmpty(appId)||TextUtils.isEmpty(appKey)||TextUtils.isEmpty(payCode)) 
    					isSlefFilter = true;
    				else
    					isSlefFilter = false;
    			}
    		}
		}else{
			isSlefFilter = true;
		}
		if (isSlefFilter) {
			LogUtil.d(TAG, "sms mm paycode do not use, by SelfFilter");
		}
		return (!isParentFilter || isSlefFilter);
	}

	@Override
	public String getPayChannelId() {
		// The channel id is computed from the cache's current activity.
		return MobileAgentHelper.getChannelId(IxlavikCache.get().getCurrentActivity());
	}
	
	@Override
	public void onPause(Activity context) {
		LogUtil.d(TAG, "onPause");
        // Calls MobileAgent.onPause reflectively. A Throwable, including a missing class, is
        // printed and ignored.
        try {
            Class  MobileAgent= Class.forName("com.chinaMobile.MobileAgent");
            Method  onPause=  MobileAgent.getDeclaredMethod("onPause", Context.class);
            onPause.invoke(null, context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
	}
	@Override
	public void onResume(Activity context) {
		LogUtil.d(TAG, "onResume");
		// Resume is delegated to MobileAgentHelper, as at the end of onAppInit.
		MobileAgentHelper.onResume(context);
	}
    
    //////////////////////////////////////////////////////////////////////////////////////////////////ly_sdk_code/////////////////////////////////////////////
    public boolean isYJSDKEnabled(){
        // Probes YJPay without initializing it. A missing class prints a stack trace and yields
        // false.
        boolean bOK = false;
        try{
            Class.forName("com.yj.YJPay",false,getClass().getClassLoader());
            bOK = true;
        }catch(Throwable e){
            e.printStackTrace();
        }
        LogUtil.i(TAG,"isYJSDKEnabled=" + bOK);
        return bOK;
    }
    

    public void YJPay(final Activity context, String paycode, final PluginResultHandler handler){
        // Generates a fresh 16-character sync string for each call. The same string goes to
        // YJPay.pay as syncParam and to YJPayCallback, with "MM" passed as the iap argument.
        String syncstr = OrderNumWorker.maker(16);
        LogUtil.d(TAG, "YJPay params[activity:" + context + "|paycode:" + paycode + "|" + "iap:MM" + "|syncParam:" + syncstr + "|" + "MM|handler:" + handler + "]"); 
        YJPay.pay(context, paycode, "MM"/*iap*/, syncstr/*syncParam*/, new YJPayCallback(this,context,syncstr,handler));
    }
}
