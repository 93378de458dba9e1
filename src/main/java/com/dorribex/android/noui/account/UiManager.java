/*
 * Builds the user-interface object by reflection. It reads class names from the asset
 * "skynet/user/user_ui.txt", picks one by orientation, and calls that class's constructor that
 * takes an Activity. The result is kept in the view field. The static instance is created by init
 * with an AssetManager, and requireInstance throws until that has happened.
 */
package com.dorribex.android.noui.account;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import com.dorribex.android.noui.impl.UserInterface;
import com.s1.lib.config.UrlConfig;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.Properties;

public final class UiManager {
	public static final int VERTICAL = 1;
	public static final int HORIZONTAL = 2;

	private static final String TAG = "UIManager";
	private AssetManager assets;
	private UserInterface view;
	static UiManager instance;

	private UiManager() {
	}

	private static UiManager requireInstance() {
		if (instance == null) {
			throw new RuntimeException(
					"invoke error! invoke getInstance(AssetManager assetManager) first! ");
		}
		return instance;
	}

	/**
	 * Later calls return the existing instance and ignore the new AssetManager.
	 */
	private static UiManager init(AssetManager assetManager) {
		if (instance == null) {
			instance = new UiManager();
			instance.assets = assetManager;
		}
		return instance;
	}

	private UserInterface createView(Activity activity, int direction) {
		WeakReference<Activity> reference = new WeakReference<Activity>(
				activity);
		try {
			Properties props = new Properties();
			props.load(assets.open("skynet/user/user_ui.txt"));

			String uiClass = null;
			// A direction other than VERTICAL or HORIZONTAL leaves uiClass null, so Class.forName
			// throws and the method returns null.
			switch (direction) {
			case UiManager.VERTICAL:
				uiClass = props.getProperty("vertical_class");
				break;
			case UiManager.HORIZONTAL:
				uiClass = props.getProperty("horizontal_class");
				break;
			}
			Class<?> clazz = Class.forName(uiClass);
			Constructor<?> comstructor = clazz
					.getConstructor(Activity.class);
			// The activity is read back from the weak reference; if it is gone, nothing is built
			// and null is returned.
			activity = (Activity) reference.get();
			if (activity != null) {
				view = (UserInterface) comstructor
						.newInstance(activity);
				return view;
			}
		} catch (Exception e) {
			if(UrlConfig.DEBUG)
				Log.e(TAG, "find user ui error", e);
		}
		return null;
	}

	private UserInterface getView() {
		return this.view;
	}
}
