package com.ixlavik.android.frame.ui;

import android.content.DialogInterface;

import com.ixlavik.lib.plugin.PluginResult;

/** Leaving the charge centre: close it and end the payment as cancelled. */
final class ExitCallback implements DialogInterface.OnClickListener {

	final IxlavikActivity activity;

	ExitCallback(IxlavikActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.closePaymentDialog();
		activity.notifyTransaction(new PluginResult(PluginResult.Status.CANCEL));
	}
}
