package com.ixlavik.android.frame.ui;

import com.ixlavik.android.frame.SelectMeThod;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.statistics.Count;

/** The player's choice in the method dialog: pay with it, or close (cancel). */
final class SelectCallback {

	final IxlavikActivity activity;

	SelectCallback(IxlavikActivity activity) {
		this.activity = activity;
	}

	void onSelect(SelectMeThod method) {
		activity.customDiscount = method.rate;
		activity.preparePayment(method.methodid, activity.chargeItem.product.price);
		if (activity.finished) {
			return;
		}
		activity.payParams.put("pay_from", Count.VALUE_CASUAL);
		activity.startPaymentPlugin();
	}

	void onClose() {
		activity.selectCenterClosed = true;
		activity.notifyTransaction(new PluginResult(PluginResult.Status.CANCEL));
	}
}
