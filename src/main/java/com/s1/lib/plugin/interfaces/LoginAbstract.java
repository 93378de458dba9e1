package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;

/**
 * Base of a social-login plugin (QQ): login, the social token, sharing and the user's social links.
 */
public abstract class LoginAbstract extends Plugin {

	public abstract void login(Activity activity, String extraJson, PluginResultHandler2 handler);

	public abstract void getSnsToken(Activity activity, String extraJson, PluginResultHandler2 handler);

	public abstract void showLoginView(Activity activity, String extraJson, PluginResultHandler2 handler);

	public abstract void sendQQShareMessage(Activity activity, HashMap<String, Object> map);

	public abstract void sendQQShareMessage(Activity activity, HashMap<String, Object> map,
			PluginResultHandler2 handler);

	public abstract void getQQUserInfo(PluginResultHandler2 handler);

	public abstract int getLoginType();

	public abstract String getBilateralUrl();

	public abstract String getFriendsUrl();

	public abstract String getFollowersUrl();
}
