package com.tencent.ysdk.framework.request;

import android.app.Activity;

import com.gamesvc.GameServer;
import com.tencent.ysdk.framework.SdkContext;
import com.tencent.ysdk.framework.config.Config;

import org.robolectric.Robolectric;

/** Test support: what a host does to start YSDK (README), against the stand-in server. */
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
}
