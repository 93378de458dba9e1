package com.dorribex.android.noui.bean;

import com.s1.lib.internal.BaseBean;

/**
 * 账号信息: account/basic_info 的 result
 */
public class Account extends BaseBean {
	private static final long serialVersionUID = 1L;

	public Player player;
	public Game game;
	public Sina sina;
	public Tencent tencent;
	public Renren renren;
	/** 支付分组: get_player_payment_group 的返回 */
	public Object paymentGroup;

	public static class Game extends BaseBean {
		private static final long serialVersionUID = 1L;

		public String id;
	}
}
