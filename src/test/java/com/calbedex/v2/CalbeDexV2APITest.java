package com.calbedex.v2;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calbedex.track.common.TrackConfig;
import com.calbedex.v2.vo.CustomEventVo;
import com.calbedex.v2.vo.ItemMoneyVo;
import com.calbedex.v2.vo.ItemVo;
import com.calbedex.v2.vo.MoneyVo;
import com.calbedex.v2.vo.RequestVo;
import com.calbedex.v2.vo.RoundVo;
import com.gamesvc.GameServer;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The bridge's dlog calls, made with the values DreamSkyBridge sets, and the queue of failed reports. */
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
	public void loadingCompleteReportsTimeAndCommonFields() {
		CalbeDexV2API.LoadingCompleted(1234);
		GameServer.Request r = await("LoadingCompleted", "loadingTime", "1234",
				"package", "com.ellania.lengtoo3d", "os_version", android.os.Build.VERSION.RELEASE);
		long ts = Long.parseLong(r.param("ts"));
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - ts) < 60);
	}

	@Test
	public void loginGameReportsRoleAndGameUid() {
		CalbeDexV2API.setGameUid("uid-7");
		RequestVo vo = new RequestVo();
		vo.setGameSvrId("01");
		vo.setZoneId("01");
		vo.setRoleId("Hero");
		vo.setLevel(20);
		vo.setvGameUsersid("u100");
		CalbeDexV2API.EnterCompletedFlow(vo);
		await("EnterCompletedFlow", "gameSvrId", "01", "zoneId", "01", "roleId", "Hero", "level", "20",
				"vGameUsersid", "u100", "game_uid", "uid-7");
	}

	@Test
	public void buyReportsItemMoneyItemAndMoneyFlows() {
		ItemMoneyVo vo = new ItemMoneyVo();
		vo.setiGoodsType(3);
		vo.setiGoodsId(301);
		vo.setCount(2);
		vo.setiMoney(500);
		vo.setLevel(9);
		vo.setiMoneyType(20);
		vo.setExtStr1("shop");
		CalbeDexV2API.ItemMoneyFlow(vo);
		ItemVo vo2 = new ItemVo();
		vo2.setiGoodsType(3);
		vo2.setiGoodsId(301);
		vo2.setAfterCount(7);
		vo2.setCount(2);
		vo2.setReason(10);
		vo2.setSubReason(0);
		vo2.setAddOrReduce(0);
		vo2.setExtStr1("shop");
		CalbeDexV2API.ItemFlow(vo2);
		MoneyVo vo3 = new MoneyVo();
		vo3.setAddOrReduce(1);
		vo3.setAfterMoney(1500);
		vo3.setiMoney(500);
		vo3.setiMoneyType(1);
		vo3.setReason(4);
		vo3.setSubReason(44);
		vo3.setExtStr1("shop");
		CalbeDexV2API.MoneyFlow(vo3);
		await("ItemMoneyFlow", "iGoodsType", "3", "iGoodsId", "301", "count", "2", "iMoney", "500",
				"level", "9", "iMoneyType", "20", "extStr1", "shop");
		await("ItemFlow", "iGoodsType", "3", "iGoodsId", "301", "afterCount", "7", "count", "2",
				"reason", "10", "subReason", "0", "addOrReduce", "0", "extStr1", "shop");
		await("MoneyFlow", "addOrReduce", "1", "afterMoney", "1500", "iMoney", "500", "iMoneyType", "1",
				"reason", "4", "subReason", "44", "extStr1", "shop");
	}

	@Test
	public void payReportsBothMoneyFlows() {
		MoneyVo vo = new MoneyVo();
		vo.setAddOrReduce(0);
		vo.setAfterMoney(0);
		vo.setiMoney(60);
		vo.setiMoneyType(99);
		vo.setReason(1);
		vo.setSubReason(11);
		vo.setExtStr1("gems");
		CalbeDexV2API.MoneyFlow(vo);
		MoneyVo vo2 = new MoneyVo();
		vo2.setAddOrReduce(0);
		vo2.setAfterMoney(160);
		vo2.setiMoney(6);
		vo2.setiMoneyType(1);
		vo2.setReason(2);
		vo2.setSubReason(22);
		vo2.setExtStr1("gems");
		CalbeDexV2API.MoneyFlow(vo2);
		await("MoneyFlow", "iMoneyType", "99", "iMoney", "60", "afterMoney", "0", "reason", "1", "subReason", "11",
				"extStr1", "gems");
		await("MoneyFlow", "iMoneyType", "1", "iMoney", "6", "afterMoney", "160", "reason", "2", "subReason", "22",
				"extStr1", "gems");
	}

	@Test
	public void customEventReportsItsFields() {
		CustomEventVo vo = new CustomEventVo();
		vo.setEventId("b1");
		vo.setEventParam("boss");
		vo.setEventParamValue("won 冷兔");
		vo.setExtStr1("x=1&y=2");
		CalbeDexV2API.CustomEventFlow(vo);
		await("CustomEventFlow", "eventId", "b1", "eventParam", "boss", "eventParamValue", "won 冷兔",
				"extStr1", "x=1&y=2");
	}

	@Test
	public void roundReportsItsFields() {
		RoundVo vo = new RoundVo();
		vo.setBattleID(5);
		vo.setBattleType(2);
		vo.setRoundScore(900);
		vo.setRoundTime(61);
		vo.setResult(3);
		vo.setRank(4);
		vo.setGold(1);
		vo.setExtStr1("r");
		CalbeDexV2API.RoundFlow(vo);
		await("RoundFlow", "battleID", "5", "battleType", "2", "roundScore", "900", "roundTime", "61",
				"result", "3", "rank", "4", "gold", "1", "extStr1", "r");
	}

	@Test
	public void mutableFlowSendsTheMapEntries() {
		String line = "MutableFlow|BaibaoBox|showActivityView|main|act|g1|ch|u1|key|1700000000";
		CalbeDexV2API.MutableFlow(Collections.singletonMap("KEY", line));
		await("MutableFlow", "KEY", line);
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
