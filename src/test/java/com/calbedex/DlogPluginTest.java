package com.calbedex;

import android.content.Context;

import com.calbedex.track.common.TrackConfig;
import com.calbedex.v2.CalbeDexV2API;
import com.calbedex.v2.CalbeDexV2APITest;
import com.gamesvc.GameServer;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.plugin.PluginManager;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login and activity parts reach analytics through the plugin "dlog", as they call it. */
@RunWith(RobolectricTestRunner.class)
public class DlogPluginTest {

	@Test
	public void dlogHandsCustomEventAndMutableFlowOn() {
		GameServer server = GameServer.start();
		TrackConfig.serverUrl = server.url();
		Context app = RuntimeEnvironment.getApplication();
		RemoteConfig.getInstance(app);
		CalbeDexV2API.init(app);
		try {
			PluginManager.getInstance((Context) null).getPlugin("dlog").invoke("CustomEvent",
					new Class<?>[] { String.class, String.class, String.class },
					new Object[] { "event_id_custom", "url_suffix", "login?from=qq" });
			Map<String, Object> info = Collections.<String, Object> singletonMap("KEY", "MutableFlow|BaibaoBox|1700000000");
			PluginManager.getInstance((Context) null).getPlugin("dlog").invoke("MutableFlow",
					new Class<?>[] { Map.class }, new Object[] { info });
			CalbeDexV2APITest.await(server, CalbeDexV2API.PATH_FLOW, "CustomEventFlow", "eventId", "event_id_custom",
					"eventParam", "url_suffix", "eventParamValue", "login?from=qq");
			CalbeDexV2APITest.await(server, CalbeDexV2API.PATH_FLOW, "MutableFlow", "KEY", "MutableFlow|BaibaoBox|1700000000");
		} finally {
			CalbeDexV2API.stop();
			server.stop();
		}
	}
}
