package com.ixlavik.android.frame.ui;

import com.ixlavik.android.frame.bean.ChargeMethod;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

/** The charge information came: pay again with the last method, or end with a network error. */
final class LastPaymentCallback implements PluginResultHandler {

	final IxlavikActivity activity;
	final PaymentMethod method;
	final float price;

	LastPaymentCallback(IxlavikActivity activity, PaymentMethod method, float price) {
		this.activity = activity;
		this.method = method;
		this.price = price;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		activity.closeLoadingDialog();
		if (result.getStatus() == PluginResult.Status.OK) {
			ChargeMethod cm = new ChargeMethod();
			cm.identifier = method.methodId;
			cm.name = method.description;
			activity.showLastPaymentDialog(cm, price);
		} else {
			activity.notifyTransaction(new PluginResult(PluginResult.Status.ERROR,
					activity.paymentPlugin.getString("NETWORK_ERROR")));
		}
	}
}
