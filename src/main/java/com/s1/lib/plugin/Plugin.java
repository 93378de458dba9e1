package com.s1.lib.plugin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.ResourceManager2;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Base of the SDK's plugins. The plugin manager makes one instance of each registered plugin and calls
 * {@link #initialize(Context)} with the application context; the plugin then does its set-up in
 * {@link #onInitialize(Context)}.
 */
public abstract class Plugin implements PluginInterface {

	private static final String TAG = "Plugin";

	private Context context;

	ProgressDialog loadingBar;

	/**
	 * Binds the plugin to the application and lets it set itself up.
	 */
	public final void initialize(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		onInitialize(this.context);
	}

	/** The plugin's own set-up; nothing by default. */
	protected void onInitialize(Context context) {
	}

	/**
	 * Set-up of a plugin made outside the plugin manager (social login plugins loaded by name).
	 */
	public void init(Activity activity, Map<String, Object> params) {
		initialize(activity);
	}

	/** The application context; the SDK's context while the plugin is not initialised. */
	public Context getApplicationContext() {
		if (context != null) {
			return context;
		}
		RemoteConfig config = RemoteConfig.getInstance();
		return config == null ? null : config.getContext();
	}

	/** Runs the task on the main thread. */
	public void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public void makeToast(String message) {
		runOnMainThread(new ToastTask(getApplicationContext(), message));
	}

	/** Shows a spinning progress dialog over the activity until {@link #closeLoadingBar()}. */
	public void showLoadingBar(Activity activity) {
		runOnMainThread(new LoadingBarTask(this, activity));
	}

	public void closeLoadingBar() {
		runOnMainThread(new LoadingBarTask(this, null));
	}

	/** The plugin's strings and images; none by default. */
	public ResourceManager2 getResourceManager() {
		return null;
	}

	public String getString(String key) {
		ResourceManager2 resources = getResourceManager();
		return resources == null ? null : resources.getString(key);
	}

	public Drawable getDrawable(String fileName) {
		ResourceManager2 resources = getResourceManager();
		return resources == null ? null : resources.getDrawable(fileName);
	}

	/**
	 * Calls this plugin's method (of any visibility, declared here or in a superclass) by name and parameter
	 * types.
	 *
	 * @return the method's result, or null when there is no such method or it throws
	 */
	@Override
	public Object invoke(String methodName, Class<?>[] types, Object[] args) {
		for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
			Method method;
			try {
				method = c.getDeclaredMethod(methodName, types);
			} catch (NoSuchMethodException e) {
				continue;
			}
			try {
				method.setAccessible(true);
				return method.invoke(this, args);
			} catch (InvocationTargetException e) {
				Log.e(TAG, getClass().getName() + "." + methodName + " failed", e.getCause());
				return null;
			} catch (Exception e) {
				Log.e(TAG, "cannot call " + getClass().getName() + "." + methodName, e);
				return null;
			}
		}
		Log.w(TAG, getClass().getName() + " has no method " + methodName);
		return null;
	}

	private void runOnMainThread(Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			post(task);
		}
	}
}
