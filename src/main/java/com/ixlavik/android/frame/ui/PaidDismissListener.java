package com.ixlavik.android.frame.ui;

import android.content.DialogInterface;

import com.ixlavik.lib.plugin.PluginResult;

/** The question was dismissed: cancelled. */
final class PaidDismissListener implements DialogInterface.OnCancelListener {

	final IxlavikActivity activity;

	PaidDismissListener(IxlavikActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.notifyTransaction(new PluginResult(PluginResult.Status.CANCEL));
	}
}
