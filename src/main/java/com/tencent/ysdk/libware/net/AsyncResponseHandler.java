package com.tencent.ysdk.libware.net;

import org.apache.http.Header;

public abstract class AsyncResponseHandler
{
	public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

	public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
