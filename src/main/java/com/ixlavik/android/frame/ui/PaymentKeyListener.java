package com.ixlavik.android.frame.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** BACK on the charge centre asks whether to leave. */
final class PaymentKeyListener implements DialogInterface.OnKeyListener {

	final IxlavikActivity activity;

	PaymentKeyListener(IxlavikActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			activity.showExitDialog();
			return true;
		}
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
