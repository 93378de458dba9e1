/*
 * Creates and holds the AsyncHttpClient used for requests, with its timeout taken from the
 * YSDK_TIME_OUT config entry, and forwards each BaseRequest to it together with the application
 * context. init must run before send or getHttpClient give anything usable.
 */
package com.tencent.ysdk.framework.request;

import android.app.Activity;
import android.content.Context;

import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.net.AsyncHttpClient;
import com.tencent.ysdk.libware.util.StringUtils;

import org.apache.http.params.HttpProtocolParams;

public class HttpClientManager
{
	private AsyncHttpClient httpClient;
	private Context context;
	
	public AsyncHttpClient getHttpClient()
	{
		return httpClient;
	}
	
	public void init(Activity activity)
	{
		int timeOutNum = 0;
		try
		{
			String value = Config.readConfig("YSDK_TIME_OUT", "");
			if(!StringUtils.isEmpty(value))
			{
				timeOutNum = Integer.parseInt(value);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Missing, unparsable, zero or negative values all end here; for example "0" parses to 0
		// and becomes 15000.
		if(timeOutNum < 1)
		{
			timeOutNum = 15000;
		}
		Logger.info("timeOutNum:" + timeOutNum);
		
		// The application context is kept, so the stored reference does not hold on to the
		// Activity.
		context = activity.getApplicationContext();
		httpClient = new AsyncHttpClient();
		
		httpClient.setTimeout(timeOutNum);
		// Turns off the Expect: 100-continue handshake on the underlying Apache client.
		HttpProtocolParams.setUseExpectContinue(httpClient.getHttpClient().getParams(), false);
	}
	
	public void send(BaseRequest http)
	{
		Logger.info("HttpRequest");
		
		http.send(context, httpClient);
	}
}
