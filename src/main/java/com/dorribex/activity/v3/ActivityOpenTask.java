/*
 * An ActivityWebView that, after the base open handling, reports code 2 with an empty message to
 * its owner's h5Callback through postError.
 */
package com.dorribex.activity.v3;

import android.content.Context;

import com.dorribex.activity.v3.view.ActivityWebView;

final class ActivityOpenTask extends ActivityWebView {
	final ActivityInternal owner;

	ActivityOpenTask(ActivityInternal owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected final void onOpen() {
		super.onOpen();
		this.owner.postError(this.owner.h5Callback, 2, "");
	}
}
