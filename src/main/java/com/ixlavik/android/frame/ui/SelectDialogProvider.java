package com.ixlavik.android.frame.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixlavik.android.frame.PaymentPlugin;
import com.ixlavik.android.frame.SelectMeThod;

import java.util.ArrayList;

/** The choice of payment method: one button a method (with its discount), and a close button. It stays while paying. */
final class SelectDialogProvider {

	private static final SelectDialogProvider instance = new SelectDialogProvider();

	static SelectDialogProvider getInstance() {
		return instance;
	}

	Dialog createDialog(Activity activity, String name, float price, ArrayList<SelectMeThod> methods,
			final SelectCallback callback) {
		PaymentPlugin pp = PaymentPlugin.getInstance();
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(name + " " + price)
				.setView(list)
				.setNegativeButton(pp.getString("close"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						callback.onClose();
					}
				})
				.setCancelable(false)
				.create();
		if (methods != null) {
			for (final SelectMeThod m : methods) {
				Button b = new Button(activity);
				b.setText(m.rate < 1 ? m.label + " " + pp.getString("discount") + " " + m.rate : m.label);
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onSelect(m);
					}
				});
				list.addView(b);
			}
		}
		return dialog;
	}
}
