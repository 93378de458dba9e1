package com.ixlavik.android.frame.ui;

import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

import java.util.Map;

/**
 * Pays with the chosen plugin; its results go to the screen on the main thread (an online charge may answer
 * CREATED_ORDER, then its end). A method whose order is made after paying gets its order first.
 */
final class PayRunnable implements Runnable {

	final IxlavikActivity activity;

	PayRunnable(IxlavikActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.paymentPluginImpl.pay(activity.payParams, new PluginResultHandler() {
			@Override
			public void onHandlePluginResult(final PluginResult result) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						deliver(result);
					}
				});
			}
		});
	}

	void deliver(final PluginResult result) {
		if (result.getStatus() == PluginResult.Status.OK && activity.paymentMethod != null
				&& activity.paymentMethod.needCreateOrderAfterPaid) {
			activity.createOrder(new IxlavikActivity.OrderCallback() {
				@Override
				public void onSuccess(Map<String, Object> payParams) {
					activity.notifyTransaction(result);
				}

				@Override
				public void onFailure(String cause) {
					activity.notifyTransaction(result);
				}
			});
			return;
		}
		activity.notifyTransaction(result);
	}
}
