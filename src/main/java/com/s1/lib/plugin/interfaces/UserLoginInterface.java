package com.s1.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.s1.lib.plugin.PluginResultHandler2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The user plugin: account login (guest, own accounts, social accounts), the account's server calls and
 * the activity lifecycle it follows.
 */
public interface UserLoginInterface {

	void guestLogin(PluginResultHandler2 handler);

	void get(String action, HashMap<String, Object> params, PluginResultHandler2 handler);

	void post(String action, HashMap<String, Object> params, PluginResultHandler2 handler);

	ArrayList<String> getAccountList();

	void socialLogin(Activity activity, int snsType, HashMap<String, Object> params, PluginResultHandler2 handler);

	void socialInit(Activity activity, HashMap<String, Object> params);

	void getQQWXUserInfo(PluginResultHandler2 handler);

	void socialLogout(Context context, PluginResultHandler2 handler);

	void getVerifyCode(PluginResultHandler2 handler);

	void ledouNoUiAccountLogout(PluginResultHandler2 handler);

	void requestUserInfo(String tokenKey, String tokenSecret, PluginResultHandler2 handler);

	Object getExtendValue(String keyName);

	void checkGameUid(String userId, PluginResultHandler2 handler);

	void onCreate(Activity activity);

	void onRestart(Context context);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onNewIntent(Intent intent);
}
