package com.calbedex.v2;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calbedex.track.common.TrackConfig;
import com.calbedex.v2.vo.RequestVo;
import com.gamesvc.GameServer;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Reports of the flows the bridge does not make, their common fields, and calls before init. */
@RunWith(RobolectricTestRunner.class)
public class CalbeDexV2APITest {
	private GameServer server;

	@Before
	public void setUp() {
		server = GameServer.start();
		TrackConfig.serverUrl = server.url();
		CalbeDexV2API.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		CalbeDexV2API.stop();
		CalbeDexV2API.setGameUid(null);
		server.stop();
	}

	/** Waits for the report on path whose event and parameters match ("name", "value" pairs). */
	public static GameServer.Request await(GameServer server, String path, String event, String... kv) {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; sleep(20)) {
			search: for (GameServer.Request r : server.requests(path)) {
				if (!"POST".equals(r.method) || !event.equals(r.param("event"))) {
					continue;
				}
				for (int i = 0; i < kv.length; i += 2) {
					if (!kv[i + 1].equals(r.param(kv[i]))) {
						continue search;
					}
				}
				return r;
			}
		}
		fail("no " + event + " " + String.join(",", kv) + " in " + server.requests());
		return null;
	}

	private GameServer.Request await(String event, String... kv) {
		return await(server, CalbeDexV2API.PATH_FLOW, event, kv);
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void playerFlowReportsRoleCommonFieldsAndGameUid() {
		CalbeDexV2API.setGameUid("uid-7");
		RequestVo vo = new RequestVo();
		vo.setRoleId("Hero");
		vo.setLevel(20);
		vo.setvGameUsersid("u100");
		CalbeDexV2API.PlayerLogin(vo);
		GameServer.Request r = await("PlayerLogin", "roleId", "Hero", "level", "20", "vGameUsersid", "u100",
				"game_uid", "uid-7", "package", "com.ellania.lengtoo3d", "os_version", android.os.Build.VERSION.RELEASE);
		long ts = Long.parseLong(r.param("ts"));
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - ts) < 60);
		// unset strings are left out
		assertTrue(r.param("zoneId") == null);
	}

	@Test
	public void callsBeforeInitOnlyLog() {
		CalbeDexV2API.stop();
		CalbeDexV2API.LoadingCompleted(1);
		sleep(300);
		assertTrue(server.requests().isEmpty());
		assertTrue(ShadowLog.getLogsForTag("DsTrackstat").stream().anyMatch(l -> l.msg.contains("not initialized")));
	}
}
