package com.tencent.ysdk.framework.request;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.gamesvc.GameServer;
import com.tencent.ysdk.framework.SdkContext;
import com.tencent.ysdk.framework.config.Config;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** Test support: what a host does to start YSDK (README), against the stand-in server; waits for async work. */
public final class YsdkBoot {

	private YsdkBoot() {
	}

	/** Starts the stand-in, points YSDK_URL at it and runs the bootstrap on a new activity. */
	public static GameServer start() {
		GameServer server = GameServer.start();
		Config.set("YSDK_URL", server.url().replaceFirst("/$", ""));
		Config.set("QQ_APP_ID", "1105000001");
		Config.set("WX_APP_ID", "wxa1b2c3d4e5f60718");
		BaseRequest.domain = ""; // the code reads YSDK_URL once; each test has its own server
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkContext.getInstance().init(activity);
		return server;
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
}
