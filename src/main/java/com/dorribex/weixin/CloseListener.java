/*
 * Handles a tap on the share dialog's close button: dismisses the dialog and reports event 120065,
 * sending nothing.
 */
package com.dorribex.weixin;

import android.view.View;

import com.calbedex.track.CalbeDexAPI;

final class CloseListener implements View.OnClickListener {

	final ShareDialog dialog;

	CloseListener(ShareDialog sharedialog) {
		this.dialog = sharedialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		CalbeDexAPI.onActionReportEvent(120065);
	}

}
