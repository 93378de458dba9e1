package com.ixlavik.android.sms;

import android.app.Activity;
import android.content.Context;

import com.infinit.MultimodeBilling.tools.PhoneInfoTools;
import com.infinit.multimode_billig.log.LogNet;
import com.infinit.multimode_billig.log.LogUtils;
import com.infinit.multimode_billing5.net.MultimodeConfig;
import com.multimode_billing_sms.ui.MultiModePay;
import com.multimode_billing_sms.ui.PSmsEnSureDialog;
import com.multimode_billing_sms.ui.SmsEnSureDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public final class SmsPayManager
{
  private static SmsPayManager instance;
  private static Object lock = new Object();
  private static boolean paying = false;
  
  public static SmsPayManager getInstance()
  {
    if (instance == null) {
      synchronized (lock)
      {
        if (instance == null) {
          instance = new SmsPayManager();
        }
      }
    }
    return instance;
  }
  
  // The argument is ignored; sending is always enabled.
  public static void setEnableSend(boolean paramBoolean)
  {
    MultiModePay.getInstance().setEnableSend(true);
  }
  
  // The argument is ignored; other payment methods are always disabled.
  public static void setSupportOtherPay(boolean paramBoolean)
  {
    MultiModePay.getInstance().setSupportOtherPay(false);
  }
  
  public final void startSmsPay(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, MultiModePay.SMSCallBack paramSMSCallBack)
  {
    if (!paying)
    {
      paying = true;
      MultiModePay payInstance = MultiModePay.getInstance();
      try
      {
        // Fill the SDK's private fields directly instead of going through its own entry point
        Class<?> localClass = Class.forName("com.multimode_billing_sms.ui.MultiModePay");
        Field localField1 = localClass.getDeclaredField("_$18");
        localField1.setAccessible(true);
        localField1.set(payInstance, paramContext);
        Field localField2 = localClass.getDeclaredField("_$12");
        localField2.setAccessible(true);
        localField2.set(payInstance, paramString6);
        Field localField3 = localClass.getDeclaredField("_$6");
        localField3.setAccessible(true);
        localField3.set(payInstance, new CallbackWrapper(paramSMSCallBack));
        Field localField4 = localClass.getDeclaredField("_$5");
        localField4.setAccessible(true);
        localField4.set(payInstance, paramString1);
        Field localField5 = localClass.getDeclaredField("_$3");
        localField5.setAccessible(true);
        localField5.set(payInstance, paramString2);
        Field localField6 = localClass.getDeclaredField("_$1");
        localField6.setAccessible(true);
        localField6.set(payInstance, paramString3);
        Field localField7 = localClass.getDeclaredField("_$2");
        localField7.setAccessible(true);
        localField7.set(payInstance, paramString4);
        Field localField8 = localClass.getDeclaredField("_$4");
        localField8.setAccessible(true);
        localField8.set(payInstance, paramString5);
        MultimodeConfig.initMessage();
        LogNet.initParams(paramContext);
        try
        {
          LogUtils.setCounts(paramContext);
          if (LogUtils.getCounts(paramContext) >= 10)
          {
            LogUtils.deleteFile("smsSdkLog", paramContext);
            LogUtils.setUpdateLog(paramContext, false);
          }
          LogUtils.myLog_i("--------------------", "xyf", "smsSdkLog");
          LogUtils.myLog_i("[" + paramString6 + "|" + PhoneInfoTools.getFidSms(paramContext) + "|" + PhoneInfoTools.getAppid(paramContext) + "|" + PhoneInfoTools.getCpid(paramContext) + "]", "xyf", "smsSdkLog");
          LogUtils.myLog_i("S11:展示第一次确认界面", "xyf", "smsSdkLog");
        }
        catch (Exception localException999)
        {
          LogUtils.myLog_i("S73异常:" + localException999.getMessage(), "xyf", "smsSdkLog");
        }
        if (((Activity)paramContext).getRequestedOrientation() == 0)
        {
          SmsEnSureDialog.SmsEnSureResultListener listener = null;
          try
          {
            Constructor<?> listenerConstructor = Class.forName("com.multimode_billing_sms.ui.lIllIlllIIllIlII").getDeclaredConstructor(MultiModePay.class);
            listenerConstructor.setAccessible(true);
            listener = (SmsEnSureDialog.SmsEnSureResultListener)listenerConstructor.newInstance(MultiModePay.getInstance());
          }
          catch (Exception localException1)
          {
            localException1.printStackTrace();
          }
          new SmsEnSureDialog(paramContext, paramString1, paramString2, paramString3, paramString4, paramString5, listener).show();
        }
        else
        {
          PSmsEnSureDialog.PSmsEnSureResultListener listener = null;
          try
          {
            Constructor<?> listenerConstructor = Class.forName("com.multimode_billing_sms.ui.IIlIlIIIlIIlIIll").getDeclaredConstructor(MultiModePay.class);
            listenerConstructor.setAccessible(true);
            listener = (PSmsEnSureDialog.PSmsEnSureResultListener)listenerConstructor.newInstance(MultiModePay.getInstance());
          }
          catch (Exception localException2)
          {
            localException2.printStackTrace();
          }
          new PSmsEnSureDialog(paramContext, paramString1, paramString2, paramString3, paramString4, paramString5, listener).show();
        }
      }
      catch (Exception localException3)
      {
        localException3.printStackTrace();
        paying = false;
        if (paramSMSCallBack != null) {
          paramSMSCallBack.SmsResult(2, "支付失败");
        }
      }
    }
  }
  
  private static void showEnsureDialog(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
  {
    SmsEnSureDialog.SmsEnSureResultListener listener = null;
    PSmsEnSureDialog.PSmsEnSureResultListener portraitListener = null;
    if (((Activity)paramContext).getRequestedOrientation() == 0)
    {
      try
      {
        Constructor<?> listenerConstructor = Class.forName("com.multimode_billing_sms.ui.lIllIlllIIllIlII").getDeclaredConstructor(MultiModePay.class);
        listenerConstructor.setAccessible(true);
        listener = (SmsEnSureDialog.SmsEnSureResultListener)listenerConstructor.newInstance(MultiModePay.getInstance());
      }
      catch (Exception localException1)
      {
        localException1.printStackTrace();
      }
      new SmsEnSureDialog(paramContext, paramString1, paramString2, paramString3, paramString4, paramString5, listener).show();
    }
    else
    {
      try
      {
        Constructor<?> listenerConstructor = Class.forName("com.multimode_billing_sms.ui.IIlIlIIIlIIlIIll").getDeclaredConstructor(MultiModePay.class);
        listenerConstructor.setAccessible(true);
        portraitListener = (PSmsEnSureDialog.PSmsEnSureResultListener)listenerConstructor.newInstance(MultiModePay.getInstance());
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
      }
      new PSmsEnSureDialog(paramContext, paramString1, paramString2, paramString3, paramString4, paramString5, portraitListener).show();
    }
  }
  
  final class CallbackWrapper
    implements MultiModePay.SMSCallBack
  {
    private MultiModePay.SMSCallBack delegate;
    
    public CallbackWrapper(MultiModePay.SMSCallBack paramSMSCallBack)
    {
      this.delegate = paramSMSCallBack;
    }
    
    @Override
    public final void ButtonCLick(int paramInt)
    {
      if (this.delegate != null) {
        this.delegate.ButtonCLick(paramInt);
      }
    }
    
    @Override
    public final void SmsResult(int paramInt, String paramString)
    {
      SmsPayManager.paying = false;
      if (this.delegate != null) {
        this.delegate.SmsResult(paramInt, paramString);
      }
    }
  }
}
