package com.dorribex.android.noui.bean;

import com.s1.lib.internal.BaseBean;

/**
 * account/openid_sessionid 的 result
 */
public class SocialLoginId extends BaseBean {
	private static final long serialVersionUID = 1L;

	public String openid;
	public String sessionid;
}
