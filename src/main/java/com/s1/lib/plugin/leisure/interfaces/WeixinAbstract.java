package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the WeChat plugin: sharing (messages, red packets), WeChat login and the user's social links.
 */
public abstract class WeixinAbstract extends Plugin {

	public abstract boolean isWeixinTimelineSupported();

	public abstract boolean isWXAppInstalled();

	public abstract void sendWeixinMessage(PluginResultHandler2 handler);

	public abstract void sendWeixinMessage(HashMap<String, Object> data, PluginResultHandler2 handler);

	public abstract void sendWeixinMessage(int shareType, Map<String, Object> map, PluginResultHandler2 handler);

	public abstract void sendWeixinMessage(int shareType, String messageType, Map<String, Object> map,
			PluginResultHandler2 handler);

	public abstract void sendWXRedPackageMessage(int shareType, int redBagNum, PluginResultHandler2 handler);

	public abstract void getWeixinShareCount(PluginResultHandler2 handler);

	public abstract void getWXUserInfo(PluginResultHandler2 handler);

	public abstract void getWeixinLoginAccessToken(PluginResultHandler2 handler);

	public abstract void login(Activity activity, String message, PluginResultHandler2 handler);

	public abstract void showLoginView(Activity activity, String gameKey, PluginResultHandler2 handler);

	public abstract int getLoginType();

	public abstract String getBilateralUrl();

	public abstract String getFollowersUrl();

	public abstract String getFriendsUrl();
}
