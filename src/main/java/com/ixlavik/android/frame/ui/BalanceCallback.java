package com.ixlavik.android.frame.ui;

import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

/** The charge information came (a fixed price or the player's choice): show the charge methods, or end with a network error. */
final class BalanceCallback implements PluginResultHandler {

	final IxlavikActivity activity;
	final float price;

	BalanceCallback(IxlavikActivity activity, float price) {
		this.activity = activity;
		this.price = price;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		activity.closeLoadingDialog();
		if (result.getStatus() == PluginResult.Status.OK) {
			activity.displayPaymentList(price);
		} else {
			activity.notifyTransaction(new PluginResult(PluginResult.Status.ERROR,
					activity.paymentPlugin.getString("NETWORK_ERROR")));
		}
	}
}
