package com.dorribex.game.impl.ui;

import android.view.View;

import com.dorribex.game.GamePlugin;

final class FeedbackSubmitListener implements View.OnClickListener {
	final FeedbackActivity activity;

	FeedbackSubmitListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		GamePlugin.getInstance().postFeedback(activity.contact.getText().toString(),
				activity.content.getText().toString(), new FeedbackResultHandler(activity));
	}
}
