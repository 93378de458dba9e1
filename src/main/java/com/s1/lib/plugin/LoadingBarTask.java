package com.s1.lib.plugin;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Shows the plugin's loading bar over the activity, or closes it when the activity is null.
 */
final class LoadingBarTask implements Runnable {

	final Plugin plugin;
	final Activity activity;

	LoadingBarTask(Plugin plugin, Activity activity) {
		this.plugin = plugin;
		this.activity = activity;
	}

	@Override
	public void run() {
		if (plugin.loadingBar != null) {
			if (plugin.loadingBar.isShowing()) {
				plugin.loadingBar.dismiss();
			}
			plugin.loadingBar = null;
		}
		if (activity != null && !activity.isFinishing()) {
			ProgressDialog bar = new ProgressDialog(activity);
			bar.setIndeterminate(true);
			bar.setCancelable(false);
			bar.show();
			plugin.loadingBar = bar;
		}
	}
}
