/*
 * Runs one sendRequest call on a pool thread and hands its result to an optional callback, first
 * notifying the failure listener when earlier requests kept failing.
 */
package com.calbedex.netutil;

import java.util.Map;

import com.calbedex.netutil.HttpReporter.HttpResult;
import com.calbedex.netutil.HttpReporter.ResponseCallback;
import com.calbedex.netutil.HttpReporter.ResultCode2;
import com.calbedex.track.common.TrackConfig;

final class RequestTask implements Runnable
{
	final String url;
	final String method;
	final ResponseCallback callback;
	final Map params;

	RequestTask(String url, String method, Map params, ResponseCallback callback)
	{
		this.url = url;
		this.method = method;
		this.params = params;
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		try
		{
			// Checked before sending: after three failures in a row the next task notifies, then
			// still sends its own request.
			if ( HttpReporter.consecutiveFailures >= 3 && HttpReporter.failureListener != null && HttpReporter.failureLock.tryLock() )
			{
				try
				{
					// Notify the listener after repeated request failures
					HttpReporter.failureListener.onFailureThreshold();
				}
				finally
				{
					HttpReporter.failureLock.unlock();
				}
			}
			HttpResult result = HttpReporter.sendRequest(url, false, method, params);
			if ( callback != null )
			{
				// url doubles as the request id passed to the callback.
				callback.onResult(url, result.resultCode == ResultCode2.OK, result);
			}
		}
		catch ( Exception e )
		{
			if ( TrackConfig.debug )
			{
				e.printStackTrace();
			}
		}
	}
}
