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
  public static void setEnableSend(boolean enable)
  {
    MultiModePay.getInstance().setEnableSend(true);
  }
  
  // The argument is ignored; other payment methods are always disabled.
  public static void setSupportOtherPay(boolean enable)
  {
    MultiModePay.getInstance().setSupportOtherPay(false);
  }
  
  public final void startSmsPay(Context context, String company, String tel, String name, String id, String subject, String cuCode, MultiModePay.SMSCallBack callback)
  {
    if (!paying)
    {
      paying = true;
      MultiModePay payInstance = MultiModePay.getInstance();
      try
      {
        // Fill the SDK's private fields directly instead of going through its own entry point
        Class<?> payClass = Class.forName("com.multimode_billing_sms.ui.MultiModePay");
        Field contextField = payClass.getDeclaredField("_$18");
        contextField.setAccessible(true);
        contextField.set(payInstance, context);
        Field cuCodeField = payClass.getDeclaredField("_$12");
        cuCodeField.setAccessible(true);
        cuCodeField.set(payInstance, cuCode);
        Field callbackField = payClass.getDeclaredField("_$6");
        callbackField.setAccessible(true);
        callbackField.set(payInstance, new CallbackWrapper(callback));
        Field companyField = payClass.getDeclaredField("_$5");
        companyField.setAccessible(true);
        companyField.set(payInstance, company);
        Field telField = payClass.getDeclaredField("_$3");
        telField.setAccessible(true);
        telField.set(payInstance, tel);
        Field nameField = payClass.getDeclaredField("_$1");
        nameField.setAccessible(true);
        nameField.set(payInstance, name);
        Field idField = payClass.getDeclaredField("_$2");
        idField.setAccessible(true);
        idField.set(payInstance, id);
        Field subjectField = payClass.getDeclaredField("_$4");
        subjectField.setAccessible(true);
        subjectField.set(payInstance, subject);
        MultimodeConfig.initMessage();
        LogNet.initParams(context);
        try
        {
          LogUtils.setCounts(context);
          if (LogUtils.getCounts(context) >= 10)
          {
            LogUtils.deleteFile("smsSdkLog", context);
            LogUtils.setUpdateLog(context, false);
          }
          LogUtils.myLog_i("--------------------", "xyf", "smsSdkLog");
          LogUtils.myLog_i("[" + cuCode + "|" + PhoneInfoTools.getFidSms(context) + "|" + PhoneInfoTools.getAppid(context) + "|" + PhoneInfoTools.getCpid(context) + "]", "xyf", "smsSdkLog");
          LogUtils.myLog_i("S11:展示第一次确认界面", "xyf", "smsSdkLog");
        }
        catch (Exception e)
        {
          LogUtils.myLog_i("S73异常:" + e.getMessage(), "xyf", "smsSdkLog");
        }
        if (((Activity)context).getRequestedOrientation() == 0)
        {
          SmsEnSureDialog.SmsEnSureResultListener listener = null;
          try
          {
            Constructor<?> listenerConstructor = Class.forName("com.multimode_billing_sms.ui.lIllIlllIIllIlII").getDeclaredConstructor(MultiModePay.class);
            listenerConstructor.setAccessible(true);
            listener = (SmsEnSureDialog.SmsEnSureResultListener)listenerConstructor.newInstance(MultiModePay.getInstance());
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          new SmsEnSureDialog(context, company, tel, name, id, subject, listener).show();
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
          catch (Exception e)
          {
            e.printStackTrace();
          }
          new PSmsEnSureDialog(context, company, tel, name, id, subject, listener).show();
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        paying = false;
        if (callback != null) {
          callback.SmsResult(2, "支付失败");
        }
      }
    }
  }
  
  private static void showEnsureDialog(Context context, String company, String tel, String name, String id, String subject)
  {
    SmsEnSureDialog.SmsEnSureResultListener listener = null;
    PSmsEnSureDialog.PSmsEnSureResultListener portraitListener = null;
    if (((Activity)context).getRequestedOrientation() == 0)
    {
      try
      {
        Constructor<?> listenerConstructor = Class.forName("com.multimode_billing_sms.ui.lIllIlllIIllIlII").getDeclaredConstructor(MultiModePay.class);
        listenerConstructor.setAccessible(true);
        listener = (SmsEnSureDialog.SmsEnSureResultListener)listenerConstructor.newInstance(MultiModePay.getInstance());
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      new SmsEnSureDialog(context, company, tel, name, id, subject, listener).show();
    }
    else
    {
      try
      {
        Constructor<?> listenerConstructor = Class.forName("com.multimode_billing_sms.ui.IIlIlIIIlIIlIIll").getDeclaredConstructor(MultiModePay.class);
        listenerConstructor.setAccessible(true);
        portraitListener = (PSmsEnSureDialog.PSmsEnSureResultListener)listenerConstructor.newInstance(MultiModePay.getInstance());
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      new PSmsEnSureDialog(context, company, tel, name, id, subject, portraitListener).show();
    }
  }
  
  final class CallbackWrapper
    implements MultiModePay.SMSCallBack
  {
    private MultiModePay.SMSCallBack delegate;
    
    public CallbackWrapper(MultiModePay.SMSCallBack delegate)
    {
      this.delegate = delegate;
    }
    
    @Override
    public final void ButtonCLick(int button)
    {
      if (this.delegate != null) {
        this.delegate.ButtonCLick(button);
      }
    }
    
    @Override
    public final void SmsResult(int code, String message)
    {
      SmsPayManager.paying = false;
      if (this.delegate != null) {
        this.delegate.SmsResult(code, message);
      }
    }
  }
}
