package com.ixlavik.android.frame.ui;

import android.content.DialogInterface;

import com.ixlavik.lib.plugin.PluginResult;

/** The player will not install the app the method needs: the payment is cancelled. */
final class InstallDismissListener implements DialogInterface.OnCancelListener {

	final IxlavikActivity activity;

	InstallDismissListener(IxlavikActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.closeInstallPluginDialog();
		activity.unregisterThirdPartPackageReceiver();
		activity.notifyTransaction(new PluginResult(PluginResult.Status.CANCEL));
	}
}
