package com.tencent.ysdk.framework.request;

public abstract class HttpRequest extends BaseRequest
{
	protected HttpRequest(String path)
	{
		super(path);
	}
}
