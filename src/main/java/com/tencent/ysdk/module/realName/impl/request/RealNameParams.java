package com.tencent.ysdk.module.realName.impl.request;

import com.tencent.ysdk.framework.common.ePlatform;

/** What the real-name request sends. */
public class RealNameParams {
	public String accessToken = "";
	public String realName = "";
	public String certId = "";
	public String certType = "";
	public String openId = "";
	public ePlatform platform = ePlatform.None;
}
