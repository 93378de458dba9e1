/*
 * Lazily created singleton that posts requests as Handler messages onto an SDK looper, where
 * RequestHandler passes them to the HttpClientManager. init builds the client and handler and must
 * run before send, which otherwise has no handler to post to.
 */
package com.tencent.ysdk.framework.request;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.SdkContext;

public class RequestManager
{
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile RequestManager instance;
	private Handler handler;
	HttpClientManager client;

	private RequestManager()
	{
	}
	
	public static RequestManager getInstance()
	{
		if(null == instance)
		{
			synchronized (RequestManager.class)
			{
				if(null == instance)
				{
					instance = new RequestManager();
				}
			}
			
		}
		
		return instance;
	}
	
	public void init(Activity activity)
	{
		
		client = new HttpClientManager();
		client.init(activity);

		
		Looper loop = SdkContext.getInstance().getLooper(2);
		handler = new RequestHandler(this, loop);
		
		
	}
	
	public void send(BaseRequest http)
	{
		Message message = handler.obtainMessage();
		// what 0 is the only code RequestHandler acts on.
		message.what = 0;
		message.obj = http;
		handler.sendMessage(message);
	}

	public HttpClientManager getClient()
	{
		return client;
	}
	
	
}
