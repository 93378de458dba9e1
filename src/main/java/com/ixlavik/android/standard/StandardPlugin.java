/*
 * Provides standard game services whose behaviour depends on the lowercased "pay" channel from
 * IxlavikCache: exit prompt, more-games page, sound setting and operator-version flag. It is a
 * lazily created singleton. onInitialize must run before getString, since it builds the
 * ResourceManager that supplies the exit dialog's text. showExit only posts a ShowExitTask to the
 * main looper, so the prompt appears later on the UI thread.
 */
package com.ixlavik.android.standard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixlavik.lib.config.SdkConfig;
import com.ixlavik.lib.internal.AppManager;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.ResourceManager;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.StandardAbstract;

import java.lang.reflect.Method;

public class StandardPlugin extends StandardAbstract {

	private static StandardPlugin instance;
	private static final String TAG = "GamePlugin";

	/**
	 * Bound to the main looper so posted tasks can build dialogs whichever thread called showExit.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	AppManager appManager = null;

	private ResourceManager resources;


	private StandardPlugin(){

	}
	public static StandardPlugin getInstance(){

		if(instance == null){
			instance = new StandardPlugin();
		}

		return instance;
	}

	@Override
	protected void onInitialize(Context context) {
		appManager = AppManager.getInstance(context);
		resources = new ResourceManager(context);
		resources.addStringPath("ixlavik/standard", "string", "values.xml");
		resources.commit();
	}
	
	public String getString(String key){
		return resources.getString(key);
	}

	@Override
	public void showExit(Activity activity, PluginResultHandler callback) {
		mainHandler.post(new ShowExitTask(this, activity, callback));
	}

	@Override
	public boolean isMoreGameEnabled(){

		// True only for cm, ct and cm_net; showMoreGames returns early for every other channel.
		String channel = IxlavikCache.get().getConfig("pay").toLowerCase();
		if(channel.equals("cm") || channel.equals("ct") || channel.equals("cm_net")) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void showMoreGames(){

		if(isMoreGameEnabled() == false) {
			Log.e(TAG, "isMoreGameEnabled = false");
			return;
		}

		String channel = IxlavikCache.get().getConfig("pay").toLowerCase();
		String strUrl = null;
		if(channel.equals("cm") || channel.equals("cm_net")) {

			strUrl = "http://g.10086.cn/a/?utm=pl3";
		} else if(channel.equals("ct")) {
			strUrl = "http://wapgame.189.cn/";
		} else if(channel.equals("cu")) {

			return;
		}

		Intent startIntent = new Intent("android.intent.action.VIEW");
		startIntent.setData(Uri.parse(strUrl));
		// Needed because the intent is started from the application context rather than from an
		// activity.
		startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		instance.getApplicationContext().startActivity(startIntent);
	}

	@Override
	public boolean isSoundEnabled() {

		String channel = IxlavikCache.get().getConfig("pay").toLowerCase();
		if(channel.equals("cm") || channel.equals("cm_net")) {

			try {
				// Looked up by reflection so the plugin still runs without that billing library;
				// any failure, such as a missing class, falls through to returning true.
				Class clazz=Class.forName("cn.cmgame.billing.api.GameInterface");
				Method method=clazz.getDeclaredMethod("isMusicEnabled");
				boolean sound= (Boolean) method.invoke(null);
				return sound;
			} catch (Exception e) {

				if(SdkConfig.DEBUG)
					e.printStackTrace();
			}
		}

		return true;
	}

	@Override
	public boolean isOperaterVersion() {

		// cu counts as an operator version here even though it has no more-games page.
		String channel = IxlavikCache.get().getConfig("pay").toLowerCase();
		if(channel.equals("cm") ||
			channel.equals("cm_net") ||
			channel.equals("ct")||
		    channel.equals("cu")) {

			return true;
		} else {
			return false;
		}
	}
}
