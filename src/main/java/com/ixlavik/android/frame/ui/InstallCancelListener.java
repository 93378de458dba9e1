package com.ixlavik.android.frame.ui;

import android.content.DialogInterface;

import com.ixlavik.lib.plugin.PluginResult;

/** The player will not install the app the method needs: the payment is cancelled. */
final class InstallCancelListener implements DialogInterface.OnClickListener {

	final IxlavikActivity activity;

	InstallCancelListener(IxlavikActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.closeInstallPluginDialog();
		activity.unregisterThirdPartPackageReceiver();
		activity.notifyTransaction(new PluginResult(PluginResult.Status.CANCEL));
	}
}
