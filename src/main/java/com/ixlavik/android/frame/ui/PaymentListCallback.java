package com.ixlavik.android.frame.ui;

import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

/** The charge information came: show the charge methods, or end with a network error. */
final class PaymentListCallback implements PluginResultHandler {

	final IxlavikActivity activity;
	final float price;

	PaymentListCallback(IxlavikActivity activity, float price) {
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
