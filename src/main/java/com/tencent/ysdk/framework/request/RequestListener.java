package com.tencent.ysdk.framework.request;

public interface RequestListener
{
	void onResponse(BaseResponse response);
}
