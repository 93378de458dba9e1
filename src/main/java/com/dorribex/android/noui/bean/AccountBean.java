package com.dorribex.android.noui.bean;

import com.s1.lib.internal.BaseBean;

/**
 * 账号
 */
public class AccountBean extends BaseBean {
	private static final long serialVersionUID = 1L;
}
