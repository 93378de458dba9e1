/*
 * Data bean describing a purchasable product, with integer codes for its kind.
 */
package com.ixlavik.android.wechath5.bean;

import com.ixlavik.lib.internal.PluginCallbackWrapper;

/**
 * 产品
 */
public class Product extends PluginCallbackWrapper {

	/**
	 * The four TYPE_ constants are the values the type field can hold, numbered 0 to 3 as in that
	 * field's comment.
	 */
	public static final int TYPE_LEISURE_ACTIVATION = 0;

	public static final int TYPE_LEISURE_CONSUMABLE = 1;

	public static final int TYPE_LEISURE_SUBSCRIBE = 2;

	public static final int TYPE_ONLINE_CHARGE = 3;

	public String id;
	public String name;
	public int duration;
	public int maxperplayer;
	public long created;
	public long updated;
	public int type; // 0是休闲游戏激活码， 1是手机类道具，2是手机包月或自动续费产品，3是网游平台充值产品
	public String icon;
	public String description;
	public String description_ct;
	public String description_cm;
	public String identifier;
	public float price;
}
