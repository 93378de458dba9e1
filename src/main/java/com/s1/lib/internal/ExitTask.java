package com.s1.lib.internal;

import android.app.Activity;
import android.os.Process;

final class ExitTask implements Runnable {
	final RemoteConfig config;

	ExitTask(RemoteConfig config) {
		this.config = config;
	}

	@Override
	public final void run() {
		Activity activity = config.getActivity();
		if (activity != null) {
			activity.finish();
		}
		Process.killProcess(Process.myPid());
	}
}
