package com.s1.lib.internal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ellania.lengtoo3d.GameLauncher;
import com.gamesvc.GameServer;
import com.s1.lib.config.UrlConfig;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** Test support: boots s1 against the stand-in server through settings, and waits for async work. */
public final class S1Boot {

	private S1Boot() {
	}

	/** The launcher's settings pointed at the server, then UrlConfig.initialize. */
	public static RemoteConfig boot(GameServer server) {
		Context app = RuntimeEnvironment.getApplication();
		GameLauncher.pointAt(server);
		UrlConfig.initialize(app);
		return RemoteConfig.getInstance(app);
	}

	/** Idles the main looper until done() holds (at most 10 s). */
	public static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/** Records what a ResponseCallback receives. */
	public static class Recorder implements ResponseCallback {
		public volatile Object success;
		public volatile ServerError error;

		@Override
		public void onSuccess(Object response) {
			success = response;
		}

		@Override
		public void onError(ServerError e) {
			error = e;
		}

		public boolean done() {
			return success != null || error != null;
		}
	}
}
