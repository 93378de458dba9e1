package com.tencent.ysdk.module.realName.impl.request;

import static org.junit.Assert.assertEquals;

import com.gamesvc.GameServer;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.request.BaseResponse;
import com.tencent.ysdk.framework.request.RequestManager;
import com.tencent.ysdk.framework.request.YsdkBoot;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetRealNameRequestTest {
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

	private SetRealNameResponse send(String token, String name, String certId) throws Exception {
		RealNameParams p = new RealNameParams();
		p.accessToken = token;
		p.realName = name;
		p.certId = certId;
		p.certType = "1";
		p.openId = "o3";
		p.platform = ePlatform.WX;
		RequestManager.getInstance().send(new SetRealNameRequest(p, answers::add));
		return (SetRealNameResponse) answers.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void realNameIsSetOnceAndServerCodesAreMapped() throws Exception {
		SetRealNameResponse ok = send("t3", "张三", "11010519491231002X");
		assertEquals("张三", server.requests("auth/").get(0).param("real_name"));
		assertEquals(0, ok.ret);
		assertEquals(0, ok.errorCode);

		SetRealNameResponse again = send("t3", "张三", "11010519491231002X");
		assertEquals(1, again.ret);
		assertEquals(2, again.errorCode); // server 6
		assertEquals("registered already2", again.msg);

		assertEquals(103001, send("", "张三", "11010519491231002X").errorCode); // server 32
		assertEquals(4, send("t3", "张三", "123").errorCode); // server 102
		assertEquals(3, send("t3", "", "11010519491231002X").errorCode); // server 101
	}

	@Test
	public void unknownCodesAndHttpFailures() throws Exception {
		SetRealNameResponse r = new SetRealNameResponse();
		r.parseSuccess(200, null, "{\"ret\":1,\"flag\":77,\"msg\":\"x\"}".getBytes("UTF-8"));
		assertEquals(100105, r.errorCode);

		server.stop();
		r = send("t3", "张三", "11010519491231002X");
		assertEquals(-1, r.ret);
		assertEquals(0, r.errorCode); // no connection
	}
}
