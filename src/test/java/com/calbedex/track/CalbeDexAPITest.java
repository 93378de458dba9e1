package com.calbedex.track;

import com.calbedex.track.common.TrackConfig;
import com.calbedex.v2.CalbeDexV2API;
import com.calbedex.v2.CalbeDexV2APITest;
import com.gamesvc.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalbeDexAPITest {

	/** Direct calls (WeixinPlugin) and the reflective Integer.class lookups (UserLoginPlugin) reach the server. */
	@Test
	public void actionSessionAndRegisterEventsAreReported() throws Exception {
		GameServer server = GameServer.start();
		try {
			TrackConfig.serverUrl = server.url();
			CalbeDexV2API.init(RuntimeEnvironment.getApplication());
			CalbeDexAPI.onActionReportEvent(120063);
			CalbeDexAPI.class.getMethod("onSessionStartEvent", Integer.class).invoke(null, 42);
			CalbeDexAPI.class.getMethod("onRegisterEvent", Integer.class).invoke(null, 43);
			CalbeDexV2APITest.await(server, CalbeDexV2API.PATH_TRACK, "action", "event_id", "120063");
			CalbeDexV2APITest.await(server, CalbeDexV2API.PATH_TRACK, "session", "player_id", "42");
			CalbeDexV2APITest.await(server, CalbeDexV2API.PATH_TRACK, "register", "player_id", "43");
		} finally {
			CalbeDexV2API.stop();
			server.stop();
		}
	}
}
