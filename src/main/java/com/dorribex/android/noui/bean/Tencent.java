package com.dorribex.android.noui.bean;

import com.s1.lib.internal.BaseBean;

/**
 * 腾讯账号
 */
public class Tencent extends BaseBean {
	private static final long serialVersionUID = 1L;
}
