/*
 * Handles a tap on the wechat button: dismisses the dialog, reports event 120063, then has the
 * dialog's plugin send its payload with argument 2.
 */
package com.dorribex.weixin;

import android.view.View;

import com.calbedex.track.CalbeDexAPI;

final class WechatShareListener implements View.OnClickListener {

	final ShareDialog dialog;

	WechatShareListener(ShareDialog sharedialog) {
		this.dialog = sharedialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		CalbeDexAPI.onActionReportEvent(120063);
		dialog.plugin.sendSnsWeixinMessage(dialog.payload, 2);
	}

}
