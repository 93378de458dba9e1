package com.tencent.ysdk.framework;

import android.app.Activity;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.request.RequestManager;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.ModuleManager;

/**
 * What the SDK runs in: the application context, the game's activity, the app ids and the loopers
 * (0 = main, 2 = the request thread). init(Activity) starts the SDK.
 */
public class SdkContext
{
	private static volatile SdkContext instance;

	private Context context;
	private Activity activity;
	private HandlerThread requestThread;

	protected SdkContext()
	{
	}

	public static SdkContext getInstance()
	{
		if (instance == null)
		{
			synchronized (SdkContext.class)
			{
				if (instance == null)
				{
					instance = new SdkContext();
				}
			}
		}
		return instance;
	}

	/** The bootstrap: keeps the context and activity, starts the request thread and queue, registers the modules. */
	public synchronized void init(Activity activity)
	{
		this.activity = activity;
		this.context = activity.getApplicationContext();
		if (requestThread == null || !requestThread.isAlive())
		{
			requestThread = new HandlerThread("YSDK_REQUEST");
			requestThread.start();
		}
		RequestManager.getInstance().init(activity);
		ModuleManager.getInstance().init(context);
		Logger.info("YSDK_DOCTOR", "SdkContext init " + getVersion());
	}

	public Context getContext()
	{
		return context;
	}

	public Activity getActivity()
	{
		return activity;
	}

	public Looper getLooper(int which)
	{
		if (which == 2 && requestThread != null)
		{
			return requestThread.getLooper();
		}
		return Looper.getMainLooper();
	}

	public String getVersion()
	{
		return Config.readConfig("YSDK_VERSION", "");
	}

	public String getQQAppId()
	{
		return Config.readConfig("QQ_APP_ID", "");
	}

	public String getWXAppId()
	{
		return Config.readConfig("WX_APP_ID", "");
	}
}
