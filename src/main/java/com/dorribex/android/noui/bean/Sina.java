package com.dorribex.android.noui.bean;

import com.s1.lib.internal.BaseBean;

/**
 * 新浪账号
 */
public class Sina extends BaseBean {
	private static final long serialVersionUID = 1L;
}
