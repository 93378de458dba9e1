package com.dorribex.android.noui.bean;

import com.s1.lib.internal.BaseBean;

/**
 * 玩家信息
 */
public class Player extends BaseBean {
	private static final long serialVersionUID = 1L;

	public String id;
	public String nickname;
	public String phone;
	/** 头像地址 */
	public String avatar;
}
