package com.s1.lib.internal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.calbedex.netutil.HttpReporter;
import com.ellania.lengtoo3d.GameLauncher;
import com.gamesvc.GameServer;
import com.ixlavik.lib.internal.RequestExecutor;
import com.s1.lib.config.UrlConfig;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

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

	/** Waits until the requests of s1, the payment SDK and analytics have all answered, so none runs on into the next test. */
	public static void awaitRequests() throws Exception {
		Field reports = HttpReporter.class.getDeclaredField("executor");
		reports.setAccessible(true);
		await(() -> idle(HttpRequester.getExecutor()) && idle(RequestExecutor.getThreadPoolExecutor())
				&& idle((ExecutorService) reports.get(null)));
	}

	private static boolean idle(ExecutorService pool) {
		ThreadPoolExecutor p = (ThreadPoolExecutor) pool;
		return p.getActiveCount() == 0 && p.getQueue().isEmpty();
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
