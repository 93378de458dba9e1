package com.dorribex.android.noui.bean;

import com.s1.lib.internal.BaseBean;

/**
 * 支付分组
 */
public class PlayerGroup extends BaseBean {
	private static final long serialVersionUID = 1L;
}
