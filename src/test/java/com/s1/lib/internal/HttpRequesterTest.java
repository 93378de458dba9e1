package com.s1.lib.internal;

import static com.s1.lib.internal.S1Boot.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gamesvc.GameServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

	/** What the echo route saw. */
	static class Echo {
		String method;
		String name;
		String auth;
		String body;
	}

	GameServer server;
	RemoteConfig config;

	@Before
	public void setUp() {
		server = GameServer.start();
		// echoes what arrived: method, the "name" parameter, the OAuth header, the raw body
		server.route("test/echo", r -> {
			JsonObject o = new JsonObject();
			o.addProperty("method", r.method);
			o.addProperty("name", r.param("name"));
			List<String> auth = r.headers.get("Authorization");
			o.addProperty("auth", auth == null ? "" : auth.get(0));
			o.addProperty("body", new String(r.body, StandardCharsets.UTF_8));
			JsonObject top = new JsonObject();
			top.add("result", o);
			return new GameServer.Reply(200, top.toString());
		});
		server.route("test/bad", r -> new GameServer.Reply(400, "bad request"));
		config = S1Boot.boot(server);
		config.put("access_token", "tok123");
		config.put("token_secret", "sec456");
	}

	@After
	public void tearDown() throws Exception {
		S1Boot.awaitRequests();
		server.stop();
	}

	private static Map<String, String> params(String name) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("name", name);
		return p;
	}

	@Test
	public void asyncAndSyncRequestsAreParsedIntoBeansStringsAndErrors() throws Exception {
		// async GET with user token: callback on the main thread with the bean
		final S1Boot.Recorder bean = new S1Boot.Recorder();
		HttpRequester.request("GET", "test/echo", params("a b&c"), 257, Echo.class, bean);
		await(bean::done);
		Echo echo = (Echo) bean.success;
		assertEquals("GET", echo.method);
		assertEquals("a b&c", echo.name);
		assertTrue(echo.auth, echo.auth.contains("oauth_token=\"tok123\""));
		assertTrue(echo.auth, echo.auth.contains("oauth_consumer_key=\"" + config.getAppKey() + "\""));

		// async POST form, no class: the body as a String; consumer signature only
		final S1Boot.Recorder text = new S1Boot.Recorder();
		HttpRequester.requestAsync("POST", "test/echo", params("x"), 4352, null, text);
		await(text::done);
		assertTrue((String) text.success, ((String) text.success).contains("\"body\":\"name=x\""));
		assertTrue(!((String) text.success).contains("oauth_token"));

		// sync
		Echo sync = (Echo) HttpRequester.request("GET", "test/echo", params("s"), 0, Echo.class);
		assertEquals("s", sync.name);
		assertEquals("", sync.auth);

		// a 4xx with err_code/err_detail becomes that ServerError
		ServerError missing = (ServerError) HttpRequester.request("GET", "test/none", null, 0, Echo.class);
		assertEquals(404, missing.err_code);
		assertEquals("no such path", missing.err_detail);

		// a plain 400 is a ServerError and is reported to report_log/exception
		final S1Boot.Recorder bad = new S1Boot.Recorder();
		HttpRequester.request("POST", "test/bad", params("p"), 257, null, bad);
		await(() -> bad.done() && server.requests("report_log/exception").size() == 1);
		assertEquals(400, bad.error.err_code);
		assertEquals("bad request", bad.error.err_detail);
		GameServer.Request report = server.requests("report_log/exception").get(0);
		assertEquals(server.url() + "test/bad", report.param("url"));
		assertTrue(report.param("params"), report.param("params").contains("name=p"));
		assertEquals("bad request", report.param("response"));
	}

	@Test
	public void uploadPostsTheRawBodyWithParamsInTheUrl() throws Exception {
		final S1Boot.Recorder rec = new S1Boot.Recorder();
		HttpRequester.uploadAsync("text/plain", "save data".getBytes(StandardCharsets.UTF_8), "test/echo", 257,
				params("slot1"), rec);
		await(rec::done);
		Echo echo = new Gson().fromJson(new JsonParser().parse((String) rec.success).getAsJsonObject().get("result"), Echo.class);
		assertEquals("POST", echo.method);
		assertEquals("slot1", echo.name);
		assertEquals("save data", echo.body);
		assertEquals("text/plain", server.requests("test/echo").get(0).headers.get("Content-type").get(0));
	}

	@Test
	public void responseRulesMapToServerErrors() throws Exception {
		server.route("test/api", r -> new GameServer.Reply(200,
				"{\"api_version\":\"1\",\"code\":\"" + r.param("name") + "\",\"desc\":\"api says no\",\"result\":{\"name\":\"ok\"}}"));
		server.route("test/ret", r -> new GameServer.Reply(200, "{\"ret\":1000,\"msg\":\"need code\"}"));
		server.route("test/600", r -> new GameServer.Reply(600, "whatever"));
		server.route("test/empty401", r -> new GameServer.Reply(401, ""));
		server.route("test/slow", r -> {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			return new GameServer.Reply(200, "late");
		});
		ResourceManager2 rm = ResourceManager2.getInstance(config.getContext());

		assertEquals("ok", ((Echo) HttpRequester.request("GET", "test/api", params("E00000000"), 0, Echo.class)).name);
		assertEquals("api says no", ((ServerError) HttpRequester.request("GET", "test/api", params("E1"), 0, Echo.class)).err_detail);

		ServerError ret = (ServerError) HttpRequester.request("GET", "test/ret", null, 0, null);
		assertEquals(1000, ret.err_code);
		assertEquals(rm.getString("VERIFYCODE_NOTICE"), ret.err_detail);

		ServerError invalid = (ServerError) HttpRequester.request("GET", "test/600", null, 0, null);
		assertEquals(600, invalid.err_code);
		assertEquals(rm.getString("VERIFYCODE_INVALID"), invalid.err_detail);

		assertSame(ResponseWrapper.TIMEOUT_ERROR, HttpRequester.request("GET", "test/slow", null, 0, null, 300L));

		// raw requests parse with parseType: an empty 4xx body is an error with the status code
		final S1Boot.Recorder raw = new S1Boot.Recorder();
		HttpRequester.requestRaw("GET", "test/empty401", null, 257, raw);
		await(raw::done);
		assertEquals(401, raw.error.err_code);

		server.stop();
		assertSame(ResponseWrapper.IO_ERROR, HttpRequester.request("GET", "test/echo", null, 0, null));
		assertEquals(1, server.requests("test/slow").size());
	}

	@Test
	public void errorsReachCallbacksUnderAnyOfTheThreeNames() throws Exception {
		final ServerError[] got = new ServerError[2];
		RequestCallback onFail = new RequestCallback() {
			@Override
			public void onSuccess(Object response) {
			}

			@Override
			public void onFail(ServerError error) {
				got[0] = error;
			}
		};
		ResponseCallback onFailure = new ResponseCallback() {
			@Override
			public void onSuccess(Object response) {
			}

			@Override
			public void onFailure(ServerError error) {
				got[1] = error;
			}
		};
		HttpRequester.request("GET", "test/none", null, 0, null, onFail);
		HttpRequester.request("GET", "test/none", null, 0, null, onFailure);
		await(() -> got[0] != null && got[1] != null);
		assertEquals(404, got[0].err_code);
		assertEquals(404, got[1].err_code);

		// a wrapper calling onFailure on an onError implementor reaches it too
		S1Boot.Recorder rec = new S1Boot.Recorder();
		rec.onFailure(got[0]);
		assertSame(got[0], rec.error);
		assertNull(rec.success);
	}
}
