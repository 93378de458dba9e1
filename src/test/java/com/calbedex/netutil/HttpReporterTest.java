package com.calbedex.netutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calbedex.netutil.HttpReporter.HttpResult;
import com.calbedex.netutil.HttpReporter.ResultCode2;
import com.calbedex.track.common.TrackConfig;
import com.calbedex.v2.CalbeDexV2API;
import com.gamesvc.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HttpReporterTest {
	private GameServer server;
	private String closed;

	@Before
	public void setUp() throws Exception {
		server = GameServer.start();
		TrackConfig.serverUrl = server.url();
		try (ServerSocket s = new ServerSocket(0)) {
			closed = "http://127.0.0.1:" + s.getLocalPort() + "/";
		}
		HttpReporter.consecutiveFailures = 0;
	}

	@After
	public void tearDown() {
		HttpReporter.setFailureListener(null);
		TrackConfig.debug = false;
		server.stop();
	}

	private static Map<String, Object> params(Object... kv) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			p.put((String) kv[i], kv[i + 1]);
		}
		return p;
	}

	@Test
	public void sendRequestPostsFormOrGetsQueryAndParsesTheAnswer() {
		HttpResult r = HttpReporter.sendRequest(CalbeDexV2API.PATH_FLOW, false, "post", params("event", "e1", "n", 5));
		assertEquals(ResultCode2.OK, r.resultCode);
		assertEquals(0, r.errCode);
		assertEquals("", r.errMsg);
		assertEquals("ok", r.result);
		assertEquals("{\"err_code\":0,\"err_msg\":\"\",\"result\":\"ok\"}", r.responseBody);
		assertEquals("POST /dlog/v2/report {event=e1, n=5}", server.requests().get(0).toString());

		r = HttpReporter.sendRequest(CalbeDexV2API.PATH_FLOW, false, "GET", params("event", "e2", "q", "a b&c"));
		assertEquals(ResultCode2.OK, r.resultCode);
		assertEquals(1, r.errCode);
		assertEquals("GET /dlog/v2/report {event=e2, q=a b&c}", server.requests().get(1).toString());
	}

	@Test
	public void errorStatusOrNoServerIsIoErrorAndCountsAsFailure() {
		assertEquals(ResultCode2.IO_ERROR, HttpReporter.sendRequest("no/such/path", false, "POST", null).resultCode);
		TrackConfig.serverUrl = closed;
		HttpResult r = HttpReporter.sendRequest(CalbeDexV2API.PATH_FLOW, false, "POST", params("event", "e"));
		assertEquals(ResultCode2.IO_ERROR, r.resultCode);
		assertEquals(-1, r.errCode);
		assertEquals(2, HttpReporter.consecutiveFailures);
	}

	@Test
	public void sendAsyncCallsBackWithTheResult() throws Exception {
		final List<Object> got = new ArrayList<Object>();
		HttpReporter.sendAsyncWithCallback(CalbeDexV2API.PATH_FLOW, "POST", params("event", "a"),
				new HttpReporter.ResponseCallback() {
					public void onResult(String url, boolean success, HttpResult result) {
						got.add(url);
						got.add(success);
						got.add(result.result);
						got.add(Thread.currentThread().getName());
					}
				}).get(10, TimeUnit.SECONDS);
		assertEquals("[dlog/v2/report, true, ok]", got.subList(0, 3).toString());
		assertTrue(got.get(3).toString().startsWith("pool-"));
	}

	@Test
	public void listenerIsToldBeforeARequestAfterThreeFailuresInARow() throws Exception {
		final AtomicInteger calls = new AtomicInteger();
		HttpReporter.setFailureListener(new HttpReporter.FailureListener() {
			public void onFailureThreshold() {
				calls.incrementAndGet();
			}
		});
		String up = TrackConfig.serverUrl;
		TrackConfig.serverUrl = closed;
		for (int i = 0; i < 3; i++) {
			HttpReporter.sendAsyncWithCallback("x", "POST", null, null).get(10, TimeUnit.SECONDS);
		}
		assertEquals(0, calls.get());
		TrackConfig.serverUrl = up;
		HttpReporter.sendAsyncWithCallback(CalbeDexV2API.PATH_FLOW, "POST", params("event", "b"), null).get(10, TimeUnit.SECONDS);
		assertEquals(1, calls.get());
		HttpReporter.sendAsyncWithCallback(CalbeDexV2API.PATH_FLOW, "POST", params("event", "c"), null).get(10, TimeUnit.SECONDS);
		assertEquals(1, calls.get());
	}

	@Test
	public void sendGetFetchesTheFullUrlAsItIs() {
		String url = server.url() + CalbeDexV2API.PATH_TRACK + "?event=g";
		TrackConfig.serverUrl = closed;
		HttpResult r = HttpReporter.sendGet(url, params("ignored", 1));
		assertEquals(ResultCode2.OK, r.resultCode);
		assertEquals(url, r.url);
		assertEquals("{\"err_code\":1,\"err_msg\":\"a report is a POST with an event\",\"result\":\"\"}", r.responseBody);
		assertEquals("GET /dlog/track/event {event=g}", server.requests().get(0).toString());
	}

	/** Logger's class set-up, run again in a fresh class loader (it runs once per loader). */
	private static void loadLoggerAnew() throws Exception {
		final ClassLoader parent = Logger.class.getClassLoader();
		final byte[] bytes;
		try (InputStream in = parent.getResourceAsStream("com/calbedex/netutil/Logger.class")) {
			bytes = in.readAllBytes();
		}
		ClassLoader fresh = new ClassLoader(parent) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				return name.equals(Logger.class.getName()) ? defineClass(name, bytes, 0, bytes.length)
						: super.loadClass(name, resolve);
			}
		};
		Class.forName(Logger.class.getName(), true, fresh);
	}

	@Test
	public void debugLogsToLogcatAndKeepsTheTrackLogUnder100KB() throws Exception {
		String root = TrackConfig.rootDir;
		TrackConfig.debug = true;
		TrackConfig.rootDir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
		try {
			CalbeDexV2API.init(RuntimeEnvironment.getApplication());
			File log = new File(TrackConfig.rootDir, "v2/track.log");
			log.delete();
			loadLoggerAnew();
			assertTrue(log.exists());
			try (FileOutputStream out = new FileOutputStream(log)) {
				out.write(new byte[101 * 1024]);
			}
			loadLoggerAnew();
			assertEquals(0, log.length());

			Logger.info("LoggerT", "shown");
			Logger.error("LoggerT", "error");
			TrackConfig.debug = false;
			Logger.info("LoggerT", "hidden");
			assertEquals(2, ShadowLog.getLogsForTag("LoggerT").size());
		} finally {
			CalbeDexV2API.stop();
			TrackConfig.rootDir = root;
		}
	}
}
