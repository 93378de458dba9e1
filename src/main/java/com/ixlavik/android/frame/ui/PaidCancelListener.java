package com.ixlavik.android.frame.ui;

import android.content.DialogInterface;

import com.ixlavik.lib.plugin.PluginResult;

/** The player says the payment was not made. */
final class PaidCancelListener implements DialogInterface.OnClickListener {

	final IxlavikActivity activity;

	PaidCancelListener(IxlavikActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.notifyTransaction(new PluginResult(PluginResult.Status.CANCEL));
	}
}
