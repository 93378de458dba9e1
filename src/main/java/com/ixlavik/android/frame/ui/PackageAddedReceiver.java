package com.ixlavik.android.frame.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The app the method needs was installed: close the install prompt. */
final class PackageAddedReceiver extends BroadcastReceiver {

	final IxlavikActivity activity;
	final String packageName;

	PackageAddedReceiver(IxlavikActivity activity, String packageName) {
		this.activity = activity;
		this.packageName = packageName;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String added = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
		if (packageName.equals(added)) {
			activity.closeInstallPluginDialog();
			activity.unregisterThirdPartPackageReceiver();
		}
	}
}
