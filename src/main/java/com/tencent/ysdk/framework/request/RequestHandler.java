/*
 * Runs on the looper chosen by RequestManager and sends each queued request with what 0 through
 * the manager's HttpClientManager, so dispatch happens on that looper's thread; other messages are
 * ignored or logged.
 */
package com.tencent.ysdk.framework.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.libware.log.Logger;

class RequestHandler extends Handler
{
	final RequestManager manager;
	
	RequestHandler(RequestManager manager, Looper looper)
	{
		super(looper);
		this.manager = manager;
	}
	
	@Override
	public void handleMessage(Message message)
	{
		switch (message.what)
		{
			case 0:
				if (null != message.obj && message.obj instanceof BaseRequest)
				{
					manager.client.send((BaseRequest)message.obj);
				}
				else
				{
					Logger.debug("YSDK_SERVER", message.toString());
				}
				break;

			default:
				break;
		}
	}
}
