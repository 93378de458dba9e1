/*
 * Handles a tap on the moments button: dismisses the dialog, reports event 120064, then has the
 * dialog's plugin send its payload with argument 1.
 */
package com.dorribex.weixin;

import android.view.View;

import com.calbedex.track.CalbeDexAPI;

final class MomentsShareListener implements View.OnClickListener {

	final ShareDialog dialog;

	MomentsShareListener(ShareDialog sharedialog) {
		this.dialog = sharedialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		CalbeDexAPI.onActionReportEvent(120064);
		dialog.plugin.sendSnsWeixinMessage(dialog.payload, 1);
	}
}
