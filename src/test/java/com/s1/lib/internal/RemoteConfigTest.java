package com.s1.lib.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

	/** As after a process restart: the next getInstance(ctx) loads afresh. */
	private static RemoteConfig restart(Context app) throws Exception {
		Field f = RemoteConfig.class.getDeclaredField("sInstance");
		f.setAccessible(true);
		f.set(null, null);
		return RemoteConfig.getInstance(app);
	}

	@Test
	public void configAndCommittedSessionValues() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		RemoteConfig config = RemoteConfig.getInstance(app);
		// shipped config, with game_version from the package
		assertEquals("APP_KEY_PLACEHOLDER", config.getConsumerKey());
		assertEquals("0", config.getChannelId());
		assertEquals("2", SdkPrefs.getInstance(app).getValue("game_type"));
		assertEquals("1.0", config.getConfigValue("game_version"));
		assertEquals("", config.getString("pay"));
		assertNull(config.get("Userid"));

		config.put("access_token", "t1");
		config.put("IsAuthorized", true);
		config.commit();
		config.put("Username", "not saved");

		RemoteConfig again = restart(app);
		assertNotSame(config, again);
		assertEquals("t1", again.getValue("access_token"));
		assertEquals(Boolean.TRUE, again.getConfig("IsAuthorized"));
		assertNull(again.get("Username"));
		assertEquals("APP_KEY_PLACEHOLDER", again.getAppKey());
	}
}
