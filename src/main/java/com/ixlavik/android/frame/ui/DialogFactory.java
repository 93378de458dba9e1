package com.ixlavik.android.frame.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixlavik.android.frame.PaymentPlugin;
import com.ixlavik.android.frame.bean.ChargeMethod;

import java.util.ArrayList;

/** The dialogs of the payment screen. */
final class DialogFactory {

	private DialogFactory() {
	}

	static ProgressDialog createLoadingDialog(Activity activity, String message) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		return dialog;
	}

	/** The charge centre: one button a charge method, and a close button. */
	static Dialog createPaymentDialog(IxlavikActivity activity, String desc, final float price, boolean isFix,
			ArrayList<ChargeMethod> methods, boolean usedWallet, String balance, final PaymentDialogCallback callback) {
		PaymentPlugin pp = PaymentPlugin.getInstance();
		StringBuilder title = new StringBuilder(desc == null ? "" : desc);
		if (isFix) {
			title.append(' ').append(price);
		}
		if (!"-1".equals(balance)) {
			title.append(" (").append(pp.getString("balance")).append(' ').append(balance).append(')');
		}
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(title.toString())
				.setView(list)
				.setNegativeButton(pp.getString("close"), null)
				.setCancelable(false)
				.create();
		for (final ChargeMethod m : methods) {
			Button b = new Button(activity);
			b.setText(m.name);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					callback.onSelected(m, price);
				}
			});
			list.addView(b);
		}
		dialog.setOnShowListener(new android.content.DialogInterface.OnShowListener() {
			@Override
			public void onShow(android.content.DialogInterface d) {
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onClosed();
					}
				});
			}
		});
		return dialog;
	}

	/** Asks whether to leave the payment. */
	static Dialog createExitDialog(IxlavikActivity activity, ExitCallback callback) {
		PaymentPlugin pp = PaymentPlugin.getInstance();
		return new AlertDialog.Builder(activity)
				.setMessage(pp.getString("payment_exit_confirm"))
				.setPositiveButton(pp.getString("confirm"), callback)
				.setNegativeButton(pp.getString("cancel"), null)
				.setCancelable(false)
				.create();
	}
}
