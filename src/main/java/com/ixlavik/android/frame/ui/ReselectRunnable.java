package com.ixlavik.android.frame.ui;

/** Shows the method choice again after a cancelled payment. */
final class ReselectRunnable implements Runnable {

	final IxlavikActivity activity;

	ReselectRunnable(IxlavikActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showSelectCenter();
	}
}
