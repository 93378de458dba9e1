package com.tencent.ysdk.framework;

public class SdkCore extends SdkContext
{
}
