package com.ixlavik.android.frame.ui;

import android.app.AlertDialog;
import android.content.Context;

/** Builds the "have you paid?" question of the payment screen. */
final class PaidNotifyBuilder extends AlertDialog.Builder {

	final IxlavikActivity activity;

	PaidNotifyBuilder(IxlavikActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}
}
