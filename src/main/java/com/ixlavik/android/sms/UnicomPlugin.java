package com.ixlavik.android.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.ixlavik.lib.internal.ConfigReader;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.PaymentCallback;
import com.ixlavik.lib.internal.ResourceManager;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.OnAppInitListener;
import com.ixlavik.lib.plugin.interfaces.OnPauseListener;
import com.ixlavik.lib.plugin.interfaces.OnResumeListener;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;
import com.ixlavik.lib.utils.OrderNumWorker;
import com.ixlavik.lib.utils.PhoneUtils;
import com.multimode_billing_sms.ui.MultiModePay;
import com.unicom.dcLoader.Utils;
import com.yj.YJPay;
import com.yj.pay.IPayListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnicomPlugin extends AbstractPaymentPlugin implements OnAppInitListener, OnPauseListener, OnResumeListener {

	private static final String TAG = "UnicomPlugin";
	private static boolean isVersion2 = false;
	ResourceManager resourceManager;
	public String getString(String resName) {
		return resourceManager.getString(resName);
	}


	@Override
	protected void onInitialize(Context context) {
		resourceManager = new ResourceManager(context);
		resourceManager.addStringPath("ixlavik/resouce/cu", "string", "values.xml");
		resourceManager.commit();

        String path =  context.getFilesDir().getAbsolutePath();
    	path += File.separator + "x900082.dat";
    	File file = new File(path);
    	if (!file.exists()){
    		try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
	}

	public static void onApplicationCreate(Context context) {
	}

    String payId = "";
    String methodId = "";
    private String orderId = "";
    int smsCode = 888;
    boolean payCancelled = false;
    boolean payFailed = false;
    private BroadcastReceiver smsReceiver;

	@Override
	public void pay(HashMap<String, Object> options,
			PluginResultHandler handler) {
        payId = (String) options.get("id");
        methodId = (String) options.get("methodid");

		String cuSubscription = (String)options.get("cuSubscription");
		Count.onActionReportEventOne(payId, Count.CU_PAY_CLICK, methodId);//如果用户点击购买。count 上报

		String isLySdk = IxlavikCache.get().getConfig("is_lysdk");      //首先判断是否支持雷云支付，如果不支持，则走原有支付方式；支持则调用调用雷云支付
        String yjCode = (String)options.get("yjCode");
        LogUtil.d("is_lysdk","isLySdk" + isLySdk + "yjCode" + yjCode);
        if (isLySdk != null && "true".equals(isLySdk) && yjCode != null && !TextUtils.isEmpty(yjCode)){
            if (isYJSDKEnabled()){
                // 是否为沃支付的订阅业务，  false：非订阅 true : 定时订阅
                Activity activity = (Activity)options.get("context");
                LogUtil.d(TAG, "YJPay activity:" + activity + ",handler:" + handler);
                if (activity != null && handler != null){
                    YJPay(activity, yjCode, cuSubscription==null||"".equals(cuSubscription)?false:true, handler);
                }
            } else {
                if (handler != null){
                    handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "not_supported"));
                }
            }
        } else {
            String cuCode = (String) options.get("cuCode");
            if(TextUtils.isEmpty(cuCode)){
                if(handler != null){
                    handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "not_supported"));
                }

                return;
            }

            // 订单号从CP传进来，不足24位时前补0
            orderId = (String) options.get("order.id");

            if(TextUtils.isEmpty(orderId)){
                orderId = OrderNumWorker.maker(24);
                LogUtil.d(TAG, "===>create orderId=" + orderId);
            }else{
                StringBuffer buffer = new StringBuffer(orderId);
                while(buffer.length() < 24)
                    buffer.insert(0, "0");
                orderId = buffer.toString();
            }
            LogUtil.d(TAG, "===> orderId=" + orderId);

            registerSmsReceiver();
            Context context = (Context)options.get("context");
            String tel = (String)options.get("tel");

            String company = (String)options.get("company");
            String subject = options.get("price").toString();
            String id = (String)options.get("name");
            String name = (String)options.get("game.name");
            LogUtil.d(TAG, "===> cuSubscription="+cuSubscription);
            if(!TextUtils.isEmpty(cuSubscription)){
                unicomSubscription(context, cuSubscription, handler);
            }else{

                boolean isSDKV1 = false;
                try{
                    Class.forName("com.multimode_billing_sms.ui.MultiModePay");
                    isSDKV1 = true;
                }catch(Throwable e){}

                if(isSDKV1){
                    LogUtil.i(TAG, "old cuCode:" + cuCode);

                    MultiModePay.SMSCallBack smsCallBack = new SmsCallbackAdapter(this, handler);
                    if("true".equalsIgnoreCase(IxlavikCache.get().getConfig("use_cu_modify"))){
                        SmsPayManager smsManager = SmsPayManager.getInstance();
                        SmsPayManager.setEnableSend(true);
                        SmsPayManager.setSupportOtherPay(false);
                        smsManager.startSmsPay(context, company, tel, name, id, subject, cuCode, smsCallBack);
                    }else{
                        MultiModePay multiModePay= MultiModePay.getInstance();
                        multiModePay.setEnableSend(true);
                        multiModePay.setSupportOtherPay(false);
                        multiModePay.sms(context, company, tel, name, id, subject, cuCode, smsCallBack);
                    }

                } else {
                    LogUtil.i(TAG, "cuCode:" + cuCode+"thread = "+Thread.currentThread().getName());
                    try {
                        Utils utils = Utils.getInstances();

                        Class<?> clazz = Class.forName("com.unicom.dcLoader.Utils");
                        // setBaseInfo
                        Method setBaseInfo = clazz.getDeclaredMethod("setBaseInfo",
                                Context.class, boolean.class, boolean.class, String.class);
                        if (setBaseInfo != null) {
                            setBaseInfo.invoke(utils, context, false, true , "");
                            LogUtil.i(TAG, "cu sdk version = 1.1.0");
                        }
                        int realSubject = (int) Float.parseFloat(subject);

                        Method payLoader = clazz.getDeclaredMethod("pay",
                                Context.class, String.class, String.class, String.class, String.class, String.class, Utils.UnipayPayResultListener.class);
                        if (payLoader != null) {

                            payLoader.invoke(utils, context, cuCode, "", id, String.valueOf(realSubject),
                                    "", new UnipayListener(handler));
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();

                        try {
                            // version 2.0
                            Object instanceUtils;
                            Class<?> clazz = Class.forName("com.unicom.dcLoader.Utils");
                            Method getInstances = clazz.getMethod("getInstances");
                            instanceUtils = getInstances.invoke(null);
                            Method pay = instanceUtils.getClass().getMethod("pay", Context.class, String.class, String.class, Utils.UnipayPayResultListener.class);
                            pay.invoke(instanceUtils, context, cuCode, orderId, new UnipayListener(handler));
                            Log.i("cc","onApplicationCreate finish 2.0");
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                            Object instanceUtils;
                            try {
                                Class<?> clazz = Class.forName("com.unicom.dcLoader.Utils");
                                Method getInstances = clazz.getMethod("getInstances");
                                instanceUtils = getInstances.invoke(null);
                                Method pay = instanceUtils.getClass().getMethod("pay", Context.class, String.class, Utils.UnipayPayResultListener.class);
                                pay.invoke(instanceUtils, context, cuCode, new UnipayListener(handler));
                                Log.i("cc","onApplicationCreate finish");
                            } catch (Throwable exc) {
                                exc.printStackTrace();
                            }
                        }
                    }
                }
            }

        }

	}


	public class UnipayListener implements PaymentCallback, Utils.UnipayPayResultListener{
		private  PluginResultHandler handler;

		public UnipayListener(PluginResultHandler handler){
			this.handler = handler;
		}


		@Override
		public void PayResult(String paycode, int flag, String desc) {
			//在此处理计费结果返回后的游戏操作
			PluginResult result;
			PluginResult.Status status;
			LogUtil.d(TAG, "paycode:" + paycode + "  flag:" + flag
					+ "   desc:" + desc);
			if (9 == flag || 15 == flag) {
				Count.onActionReportEventOne(payId, Count.CU_PAY_SUCCESS, methodId);//如果支付成功count 上报

				makeToast(getString("tips_purchase_ok"));
				smsCode = -1;
				status = PluginResult.Status.OK;

			} else if (3 == flag) {
				payCancelled = true;
				//如果支付取消，count 上报
				Count.onActionReportEventOne(payId, Count.CU_PAY_CANCEL, methodId);

				makeToast(getString("tips_purchase_canceled"));
				status = PluginResult.Status.CANCEL;
			} else {
				payFailed = false;
				//发送短信失败，或支付失败，count 上报
				Count.onActionReportEventOne(payId, Count.CU_PAY_FAIL, methodId);

				makeToast(getString("tips_purchase_failed"));
				status = PluginResult.Status.ERROR;

			}
			if (status == PluginResult.Status.OK) {
				JsonObject jsonData = new JsonObject();
				jsonData.addProperty("sms_statue", smsCode);
				result = new PluginResult(status, jsonData);
			} else {
				result = new PluginResult(status);
			}

			if (handler != null){
	            handler.onHandlePluginResult(result);
			}

	        unregisterSmsReceiver();
		}

		@Override
		public void PayResult(String paycode, int flag, int realFlag, String desc) {
			PluginResult result;
			PluginResult.Status status;
			LogUtil.d(TAG, "paycode:" + paycode + "  flag:" + flag
					+"flag2= "+realFlag+ ",   desc:" + desc);
			if (1 == flag) {
				Count.onActionReportEventOne(payId, Count.CU_PAY_SUCCESS, methodId);//如果支付成功count 上报

				makeToast(getString("tips_purchase_ok"));
				smsCode = -1;
				status = PluginResult.Status.OK;

			} else if (3 == flag) {
				//如果支付取消，count 上报
				payCancelled = true;
				Count.onActionReportEventOne(payId, Count.CU_PAY_CANCEL, methodId);

				makeToast(getString("tips_purchase_canceled"));
				status = PluginResult.Status.CANCEL;
			} else {
				payFailed = false;
				//发送短信失败，或支付失败，count 上报
				Count.onActionReportEventOne(payId, Count.CU_PAY_FAIL, methodId);

				makeToast(getString("tips_purchase_failed"));
				status = PluginResult.Status.ERROR;
			}
			if (status == PluginResult.Status.OK) {
				JsonObject jsonData = new JsonObject();
				jsonData.addProperty("sms_statue", smsCode);
				jsonData.addProperty("cpparam", orderId);
				result = new PluginResult(status, jsonData);
			} else {
				result = new PluginResult(status);
			}

			if (handler != null){
	            handler.onHandlePluginResult(result);
			}

	        unregisterSmsReceiver();

		}
	}


	private void unicomSubscription(Context context, String cuSubscription, final PluginResultHandler handler) {
		JSONObject object = new JSONObject();
		try {
			object.put("command", cuSubscription);	//由计费系统提供json字符串
			Utils.getInstances().customCommand(context, object.toString(), new CommandCallback(this, handler));
		} catch (JSONException e) {
			e.printStackTrace();
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "build unicom command json error"));
		}catch (Exception e) {
			e.printStackTrace();
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "build unicom command json error"));
		}
	}

	private void registerSmsReceiver() {
        if (null == smsReceiver) {
            smsReceiver = new SmsSentReceiver(this);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.infinit.multimodebilling.sms");
        getApplicationContext().registerReceiver(smsReceiver, filter);
    }

    final void unregisterSmsReceiver() {
        if (null != smsReceiver) {
    		try {
    	    	getApplicationContext().unregisterReceiver(smsReceiver);
    		}catch(Exception e) {}
    		smsReceiver = null;
        }

		if (888 == smsCode){
			if (!payCancelled && !payFailed){
				Count.onActionReportEventOne(payId, Count.CU_PAY_SEND_MESSAGE_TIMEOUT, methodId);//如果超时 count 上报
			}
		}
    }


	@Override
	public void onAppInit(Activity mainActivity) {
		
		if(! "cu".equalsIgnoreCase(IxlavikCache.get().getConfig("pay")))
		{
			if(1 == PhoneUtils.getSimType(IxlavikCache.get().getApplicationContext())
					|| 3 == PhoneUtils.getSimType(IxlavikCache.get().getApplicationContext()))//联通号码
			{
				LogUtil.d(TAG, "cu by user sim filter"); 
				return;
			}
		}
		
		if(isVersion2)
		{
			LogUtil.d(TAG, "cu version is 2.0+");
		}else
		{
			boolean isSDKV1 = false;
			try {
				Class<?> MultiModePayClass= Class.forName("com.multimode_billing_sms.ui.MultiModePay");
				isSDKV1 =true;
			} catch (Throwable e) {
			}
			if(!isSDKV1)  //非旧SDK，即该类无
			{
				try {
					int type =-1;
					String typ = IxlavikCache.get().getConfig("cu_package_type");
					if(!TextUtils.isEmpty(typ)){
						type = Integer.parseInt(typ);
					}
				} catch (Exception e) {
				}
				LogUtil.i(TAG, "cu sdk version > 1.1.0");
			}
		}
	}

	@Override
	public void onPause(Activity mainActivity) {
		super.onPause(mainActivity);
		try {
			Class<?> clazz = Class.forName("com.unicom.dcLoader.Utils");
			Method getInstances = clazz.getMethod("getInstances");
			Object instanceUtils = getInstances.invoke(null);
			Method onPause = instanceUtils.getClass()
					.getMethod("onPause", new Class[] { Context.class });
			if (onPause != null) {
				onPause.invoke(instanceUtils, mainActivity);
				LogUtil.i(TAG, "cu onPause");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume(Activity mainActivity) {
		super.onResume(mainActivity);
		try {
			Class<?> clazz = Class.forName("com.unicom.dcLoader.Utils");
			Method getInstances = clazz.getMethod("getInstances");
			Object instanceUtils = getInstances.invoke(null);
			Method onResume = instanceUtils.getClass()
					.getMethod("onResume", new Class[] { Context.class });
			if (onResume != null) {
				onResume.invoke(instanceUtils, mainActivity);
				LogUtil.i(TAG, "cu onResume");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isEnabled() {

		boolean isSDKV1 = false;
		try {
			Class<?> MultiModePayClass= Class.forName("com.multimode_billing_sms.ui.MultiModePay", false, this.getClass().getClassLoader());
			isSDKV1 =true;
		} catch (Throwable e) {
		}
		if(!isSDKV1)  //非旧SDK，即该类无
		{
			try {
				// 不含有这个类，新SDK已替换，可继续使用SDK2
				Class<?> UtilsClass= Class.forName("com.unicom.dcLoader.Utils", false, this.getClass().getClassLoader());
				return true;
			} catch (Throwable e) {
			}
		}else { 
			return true;
		}
		return false;
	}
	
	//判断当前sdk是否支持雷云支付
    public boolean isYJSDKEnabled(){
        boolean isSDKSupport = false;
        try {
            Class<?> MultiModePayClass= Class.forName("com.yj.YJPay", false, this.getClass().getClassLoader());
            isSDKSupport =true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, "isYJSDKEnabled="+isSDKSupport);
        return isSDKSupport;
    }

    public void YJPay(Activity context, String paycode, boolean isSuibscrib, final PluginResultHandler handler){
        String syncParams = OrderNumWorker.maker(16);
        LogUtil.d(TAG, "YJPay params[" +
                "activity:" + context +
                "|paycode:" + paycode +
                "|iap:" + "UNIPAY" +
                "|syncParam:" + syncParams +
                "|" + "UNIPAY"+
                "|handler:" + handler + "]");
        IPayListener payListener = new YjPayCallback(this, context, syncParams, handler);
        if (isSuibscrib){	//調用訂閱接口
        	LogUtil.i(TAG, "yj  "+ "UNIPAY_MONTH" + " pay");
            YJPay.pay(context, paycode, "UNIPAY_MONTH", syncParams, payListener);
        } else {			//調用計費接口
        	LogUtil.i(TAG, "yj  "+ "UNIPAY" + " pay");
            YJPay.pay(context, paycode, "UNIPAY", syncParams, payListener);
        }
    }

	@Override
	public String getPayChannelId() {
		return ConfigReader.getInstance(getApplicationContext()).read("premessable.txt");
	}
	
}
