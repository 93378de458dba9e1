package com.tencent.ysdk.module.cloud.impl.request;

/** What the update-conf request sends. */
public class UpdateConfParams {
	public String appId = "";
	public int scene = 0;
	public String soMd5 = "";
	public String productModel = "";
	public String qimei = "";
	public String os = "";
	public String osVersion = "";
	public String sdkVersion = "";
	public String appVersionName = "";
	public int appVersionCode = 0;
	public String apn = "";
	public String openId = "";
	public int platform = 0;
	public String channel = "";
	public String regChannel = "";
}
