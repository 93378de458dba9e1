package com.ixlavik.android.frame.ui;

import com.ixlavik.android.frame.bean.ChargeMethod;
import com.ixlavik.lib.statistics.Count;

/** The player's choice in the charge centre: pay with the method, or ask to leave. */
final class PaymentDialogCallback {

	final IxlavikActivity activity;

	PaymentDialogCallback(IxlavikActivity activity) {
		this.activity = activity;
	}

	void onSelected(ChargeMethod method, float price) {
		activity.selectedMethod = method;
		activity.countWithMethod(method.identifier, Count.VALUE_CASUAL);
		activity.preparePayment(method.identifier, price > 0 ? price : activity.chargeItem.product.price);
		if (activity.finished) {
			return;
		}
		activity.payParams.put("pay_from", Count.VALUE_CASUAL);
		activity.startPaymentPlugin();
	}

	void onClosed() {
		activity.showExitDialog();
	}
}
