package com.s1.lib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.gamesvc.GameServer;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.S1Boot;
import com.s1.lib.util.StringCipher;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UrlConfigTest {

	GameServer server;
	Context app;

	@Before
	public void setUp() {
		server = GameServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void bootTakesUrlsFromSettings() throws Exception {
		// the boot order the façade uses
		RemoteConfig config = RemoteConfig.getInstance(app);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		config.setActivity(activity);
		for (String key : new String[] { "service_url", "feed_url", "secure_url", "init_url", "sns_url" }) {
			config.put(key, server.url() + key + "/");
		}
		UrlConfig.initialize(app);

		assertEquals(1, UrlConfig.environment);
		assertFalse(UrlConfig.isOnlineMode());
		assertEquals(server.url() + "service_url/", UrlConfig.serviceUrl);
		assertEquals(server.url() + "feed_url/", UrlConfig.feedUrl);
		assertEquals(server.url() + "secure_url/", UrlConfig.secureUrl);
		assertEquals(server.url() + "init_url/", UrlConfig.initUrl);
		assertEquals(server.url() + "sns_url/", UrlConfig.snsUrl);
		assertEquals(activity, RemoteConfig.getInstance().getActivity());
	}

	@Test
	public void environmentRules() throws Exception {
		RemoteConfig config = S1Boot.boot(server);

		// the environment saved from app/init: dev (3) shows a toast and ignores URL settings without change_url
		File saved = new File(app.getFilesDir(), "server_config.data");
		try (FileOutputStream out = new FileOutputStream(saved)) {
			out.write(new StringCipher("initconfig").encrypt("{\"pf\":3}").getBytes());
		}
		UrlConfig.initialize(app);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, UrlConfig.environment);
		assertEquals(UrlConfig.TEST_FEED_URL, UrlConfig.feedUrl);
		assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
		config.put("change_url", "1");
		UrlConfig.initialize(app);
		assertEquals(server.url(), UrlConfig.feedUrl);
		assertEquals(server.url(), UrlConfig.secureUrl);

		// online games (game_type 1) use the online servers whatever the settings
		saved.delete();
		config.put("game_type", "1");
		UrlConfig.initialize(app);
		assertEquals(1, UrlConfig.environment);
		assertTrue(UrlConfig.isOnlineMode());
		assertEquals("https://ol.feed.gamesvc.example:443/", UrlConfig.feedUrl);
	}
}
