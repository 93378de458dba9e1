package com.tencent.ysdk.framework.request;

public interface ResponseCallback
{
	void onResponse(BaseResponse response);
}
