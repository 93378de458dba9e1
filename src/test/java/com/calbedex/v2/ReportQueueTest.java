package com.calbedex.v2;

import static com.calbedex.v2.CalbeDexV2APITest.sleep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calbedex.track.common.TrackConfig;
import com.calbedex.v2.odr.bean.ReportTask;
import com.calbedex.v2.odr.db.ReportDBHelper;
import com.calbedex.v2.odr.db.ServiceDB;
import com.calbedex.v2.vo.MoneyVo;
import com.gamesvc.GameServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reports that fail to send wait in ServiceDB (encrypted) and are sent again when the queue drains. */
@RunWith(RobolectricTestRunner.class)
public class ReportQueueTest {
	private GameServer server;

	@Before
	public void setUp() {
		server = GameServer.start();
		TrackConfig.serverUrl = server.url();
	}

	@After
	public void tearDown() {
		CalbeDexV2API.stop();
		server.stop();
	}

	private GameServer.Request await(String event, String... kv) {
		return CalbeDexV2APITest.await(server, CalbeDexV2API.PATH_FLOW, event, kv);
	}

	private static String closedUrl() {
		try (ServerSocket s = new ServerSocket(0)) {
			return "http://127.0.0.1:" + s.getLocalPort() + "/";
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Waits (bounded) until the queued rows have these report_counts; the stored url and params are encrypted. */
	private static void queued(Integer... expected) {
		List<Integer> counts = new ArrayList<Integer>();
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; sleep(20)) {
			counts.clear();
			SQLiteDatabase db = new ReportDBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
			try (Cursor c = db.rawQuery("select report_count, url, http_request_params from report_data_table", null)) {
				while (c.moveToNext()) {
					counts.add(c.getInt(0));
					assertFalse(c.getString(1).contains("dlog") || c.getString(2).contains("MoneyFlow"));
				}
			}
			db.close();
			if (counts.equals(Arrays.asList(expected))) {
				return;
			}
		}
		fail("queue " + counts + ", expected " + Arrays.asList(expected));
	}

	private static void money(int reason) {
		MoneyVo vo = new MoneyVo();
		vo.setReason(reason);
		CalbeDexV2API.MoneyFlow(vo);
	}

	@Test
	public void failedReportIsQueuedAndSentAgainAfterSuccessAndOnInit() {
		CalbeDexV2API.init(RuntimeEnvironment.getApplication());
		String up = TrackConfig.serverUrl;
		TrackConfig.serverUrl = closedUrl();
		money(7);
		queued(1);
		TrackConfig.serverUrl = up;
		CalbeDexV2API.LoadingCompleted(2);
		await("MoneyFlow", "reason", "7");
		queued();

		TrackConfig.serverUrl = closedUrl();
		money(8);
		queued(1);
		CalbeDexV2API.stop();
		TrackConfig.serverUrl = up;
		CalbeDexV2API.init(RuntimeEnvironment.getApplication());
		await("MoneyFlow", "reason", "8");
		queued();
		assertEquals(3, server.requests(CalbeDexV2API.PATH_FLOW).size());
	}

	@Test
	public void queuedReportFailingAgainIsCountedThenDropped() {
		ServiceDB db = new ServiceDB();
		db.initialize(RuntimeEnvironment.getApplication());
		for (int count : new int[] { 1, CalbeDexV2API.MAX_REPORT_COUNT }) {
			ReportTask task = new ReportTask();
			task.setMethod("POST");
			task.setUrl(CalbeDexV2API.PATH_FLOW);
			task.setRequestParams("{\"event\":\"LoadingCompleted\"}");
			task.setReportCount(count);
			db.insertSyn(task);
		}
		db.stop();
		TrackConfig.serverUrl = closedUrl();
		CalbeDexV2API.init(RuntimeEnvironment.getApplication());
		queued(2);
	}
}
