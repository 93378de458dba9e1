package com.dorribex.android.noui.bean;

import com.s1.lib.internal.BaseBean;

/**
 * 防沉迷信息
 */
public class PrivacyInfo extends BaseBean {
	private static final long serialVersionUID = 1L;
}
