package com.tencent.ysdk.framework.request;

public interface RequestCallback
{
	void onResult(BaseResponse response);
}
