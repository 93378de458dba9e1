package com.dorribex.android.noui.bean;

import com.s1.lib.internal.BaseBean;

/**
 * 人人账号
 */
public class Renren extends BaseBean {
	private static final long serialVersionUID = 1L;
}
