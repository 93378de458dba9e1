package com.tencent.ysdk.module.cloud.impl.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.gamesvc.GameServer;
import com.tencent.ysdk.framework.request.BaseResponse;
import com.tencent.ysdk.framework.request.RequestManager;
import com.tencent.ysdk.framework.request.YsdkBoot;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateConfRequestTest {
	private GameServer server;
	private final LinkedBlockingQueue<BaseResponse> answers = new LinkedBlockingQueue<BaseResponse>();

	@Before
	public void setUp() {
		server = YsdkBoot.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void updateConfRequestSendsTheSetFieldsAndReadsTimeAndConf() throws Exception {
		UpdateConfParams p = new UpdateConfParams();
		p.appId = "1105000001";
		p.scene = 2;
		p.productModel = "Pixel 9";
		p.appVersionCode = 0;
		p.platform = 2;
		p.openId = "o2";
		RequestManager.getInstance().send(new UpdateConfRequest(p, answers::add));
		UpdateConfResponse r = (UpdateConfResponse) answers.poll(10, TimeUnit.SECONDS);

		GameServer.Request q = server.requests("conf/").get(0);
		assertEquals("2", q.param("scene"));
		assertEquals("Pixel 9", q.param("productModel"));
		assertNull(q.param("appVersionCode")); // only values above 0 are sent
		assertNull(q.param("soMd5"));
		assertEquals("2", q.param("loginplatform"));
		assertEquals(0, r.ret);
		assertFalse(r.time.isEmpty());
		assertEquals("", r.patchInfo);
		assertEquals("2", new JSONObject(r.sdkConf).getString("scene"));

		UpdateConfResponse noTime = new UpdateConfResponse();
		noTime.parseSuccess(200, null, "{\"ret\":0,\"data\":{\"sdk_conf\":\"x\"}}".getBytes("UTF-8"));
		assertEquals("", noTime.sdkConf); // without "time" the data is not read
	}
}
