package com.tencent.ysdk.module.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gamesvc.GameServer;
import com.s1.lib.internal.S1Boot;
import com.tencent.ysdk.framework.SdkContext;
import com.tencent.ysdk.framework.request.BaseResponse;
import com.tencent.ysdk.framework.request.RequestManager;
import com.tencent.ysdk.framework.request.YsdkBoot;
import com.tencent.ysdk.module.cloud.impl.request.UpdateConfParams;
import com.tencent.ysdk.module.cloud.impl.request.UpdateConfRequest;
import com.tencent.ysdk.module.realName.impl.request.RealNameParams;
import com.tencent.ysdk.module.realName.impl.request.SetRealNameRequest;
import com.tencent.ysdk.module.report.impl.db.ReportTableModel;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportModuleTest {
	private GameServer server;

	@Before
	public void setUp() {
		server = YsdkBoot.start();
		ReportTableModel.deleteByType(ReportModule.TYPE);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static ReportRecord last() {
		List cached = ReportTableModel.loadByType(ReportModule.TYPE);
		return (ReportRecord) cached.get(cached.size() - 1);
	}

	@Test
	public void queuedRequestsAreAnsweredAndReportedIntoTheCache() throws Exception {
		LinkedBlockingQueue<BaseResponse> answers = new LinkedBlockingQueue<BaseResponse>();
		UpdateConfParams p = new UpdateConfParams();
		p.appId = "1";
		RequestManager.getInstance().send(new UpdateConfRequest(p, answers::add));
		assertEquals(0, answers.poll(10, TimeUnit.SECONDS).ret);
		S1Boot.await(() -> !ReportTableModel.loadByType(ReportModule.TYPE).isEmpty());
		ReportRecord r = last();
		assertEquals("/conf/get_ysdk_update_conf", r.path);
		assertEquals(0, r.ret);
		assertTrue(r.bytes > 0);

		RequestManager.getInstance().send(new SetRealNameRequest(new RealNameParams(), answers::add));
		assertEquals(1, answers.poll(10, TimeUnit.SECONDS).ret); // no token
		S1Boot.await(() -> last().ret == 1);
		assertEquals("/auth/ysdk_set_realname", last().path);

		server.stop(); // no connection
		RequestManager.getInstance().send(new UpdateConfRequest(p, answers::add));
		assertEquals(-1, answers.poll(10, TimeUnit.SECONDS).ret);
		S1Boot.await(() -> last().ret == 100000);
	}

	@Test
	public void cachedReportsAreKeptToTwentyThenResentAtStartAndDeleted() throws Exception {
		ReportModule earlierRun = new ReportModule();
		for (int i = 0; i < 25; i++) {
			earlierRun.report("/p" + i, System.currentTimeMillis() - i, 0, 10, 0);
		}
		List cached = ReportTableModel.loadByType(ReportModule.TYPE);
		assertEquals(20, cached.size());
		assertEquals("/p5", ((ReportRecord) cached.get(0)).path);

		new ReportModule().init(SdkContext.getInstance().getContext());
		S1Boot.await(() -> ReportTableModel.loadByType(ReportModule.TYPE).isEmpty());
		JSONArray sent = new JSONArray(server.requests("report/").get(0).param("data"));
		assertEquals(20, sent.length());
		assertEquals("/p24", sent.getJSONArray(19).getString(0));
	}
}
