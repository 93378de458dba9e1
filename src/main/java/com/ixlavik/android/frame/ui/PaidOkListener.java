package com.ixlavik.android.frame.ui;

import android.content.DialogInterface;

import com.ixlavik.lib.plugin.PluginResult;

/** The player says the payment was made: wait for the server. */
final class PaidOkListener implements DialogInterface.OnClickListener {

	final IxlavikActivity activity;

	PaidOkListener(IxlavikActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.notifyTransaction(new PluginResult(PluginResult.Status.WAIT));
	}
}
