/*
 * Bridges AsyncHttpClient callbacks to one BaseRequest and reports each outcome through ReportApi
 * with the request's path, start time, body length and a result code. The owner's callback runs
 * first; reporting errors are only logged. On success a null or empty body is reported as 100103
 * (a null one also goes to owner.onFailure), otherwise the code is the body's JSON "ret", or
 * 100104 when a non-empty body's ret cannot be read. Failures are reported as 100102 for statuses
 * above 300 and 100000 otherwise.
 */
package com.tencent.ysdk.framework.request;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.net.AsyncResponseHandler;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.module.report.ReportApi;

import org.apache.http.Header;
import org.json.JSONException;

class RequestResponseHandler extends AsyncResponseHandler
{
	final BaseRequest owner;
	
	RequestResponseHandler(BaseRequest owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
	{
		if(responseBody == null)
		{
			Logger.error("YSDK_REQUEST", "responseBody is null");
			
			// A null body is handed to the owner as a failure with no throwable even though the
			// status was a success.
			owner.onFailure(statusCode, headers, null, null);
		}
		else
		{
			owner.onSuccess(statusCode, headers, responseBody);
		}
		
		try
		{
			int ret = 100103;
			if(responseBody == null)
			{
				ReportApi.getInstance()
						.report(owner.path, owner.startTime, 0, 0, 100103);
			}
			else
			{
				if((null != responseBody) 
					&& (0 != responseBody.length))
				{
					String result = new String(responseBody);
					
					// reported when the body has no readable "ret"
					ret = 100104;
					try
					{
						JsonWrapper jobj = new JsonWrapper(result);
						// For example a body of {"ret":5} is reported with code 5.
						ret = jobj.getInt("ret");

						if(0 == ret)
						{
							ret = 0;
						}
					}
					catch(JSONException e)
					{						
					}
				}
				
				// The reported size is the raw byte length, so an empty body reports 0 bytes with
				// code 100103.
				ReportApi.getInstance().report(owner.path, owner.startTime, 0, responseBody.length, ret);
			}
			
		}
		catch(Exception e)
		{
			Logger.info(e.toString());
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error)
	{
		if(responseBody == null)
		{
			Logger.error("YSDK_REQUEST", "responseBody is null");
			
			// With a null body the error Throwable is dropped too, so the owner sees null for
			// both.
			owner.onFailure(statusCode, headers, null, null);
		}
		else
		{
			owner.onFailure(statusCode, headers, responseBody, error);
		}
		
		int ret = 100000;
		// For example 404 gives 100102, while 0 or any status up to 300 stays 100000.
		if(0 != statusCode && statusCode > 300)
		{
			ret = 100102;
		}
		
		try
		{
			if(responseBody == null)
			{
				ReportApi.getInstance().report(owner.path, owner.startTime, 0, 0, ret);
			}
			else
			{
				ReportApi.getInstance().report(owner.path, owner.startTime, 0, responseBody.length, ret);
			}
			
		}
		catch(Exception e)
		{
			Logger.info(e.toString());
			e.printStackTrace();
		}
	}

}
