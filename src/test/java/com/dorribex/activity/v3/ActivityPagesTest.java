package com.dorribex.activity.v3;

import static com.s1.lib.internal.S1Boot.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calbedex.v2.CalbeDexV2API;
import com.dorribex.activity.v3.jsv2.WebBaseJs;
import com.dorribex.activity.v3.view.ActivityWebView;
import com.dorribex.activity.v3.wishpool.WishPoolModel;
import com.dorribex.jo.api.ActivityV3Interface;
import com.gamesvc.GameServer;
import com.ledou.pay.PayLedouPlugin;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.S1Boot;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.TokenRequest;
import com.s1.lib.internal.TokenRequestFactory;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The H5 activity pages against the stand-in server, as the plugin "activity_h5" opens them and their JS calls them. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPagesTest {

	/** Records what a plugin handler, a page callback (ActivityV3Callback) or the wish pool receives. */
	static class Recorder implements PluginResultHandler2, ActivityV3Interface.ActivityV3Callback, WishPoolModel.ReportListener,
			WishPoolModel.InfoListener {
		final List<String> events = new ArrayList<String>();

		public synchronized void onHandlePluginResult(PluginResult2 r) {
			events.add(r.getStatus() + " " + r.getData());
		}

		public synchronized void onPayMoney(String content) {
			events.add("pay " + content);
		}

		public synchronized void onFailed(int code, String msg) {
			events.add("failed " + code + " " + msg);
		}

		public synchronized void onExit() {
			events.add("exit");
		}

		public synchronized void onPutAwards(String awards) {
			events.add("awards " + awards);
		}

		public synchronized void onReportFinish(String result) {
			events.add("report " + result);
		}

		public synchronized void onComplete() {
			events.add("complete");
		}

		synchronized String find(String prefix) {
			for (String e : events) {
				if (e.startsWith(prefix)) {
					return e;
				}
			}
			return null;
		}

		String await(String prefix) throws Exception {
			S1Boot.await(() -> find(prefix) != null);
			return find(prefix);
		}
	}

	GameServer server;
	Activity activity;
	DskyActivityPlugin plugin;
	ActivityWebView page;
	int calls;

	@Before
	public void setUp() throws Exception {
		server = GameServer.start();
		RemoteConfig config = S1Boot.boot(server);
		CalbeDexV2API.init(RuntimeEnvironment.getApplication());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		config.setActivity(activity);
		DskyActivityPlugin.setShowActivityStatus(false);
		plugin = (DskyActivityPlugin) PluginManager.getInstance((Context) null).getPlugin("activity_h5");
		Recorder list = new Recorder();
		plugin.refreshActivityList(null, list);
		assertEquals("OK null", list.await(""));
	}

	@After
	public void tearDown() throws Exception {
		S1Boot.awaitRequests();
		CalbeDexV2API.stop();
		server.stop();
	}

	/** Signs in as a guest through the s1 token service (login type 4), as the login plugin leaves it. */
	void signIn() throws Exception {
		final String[] token = new String[2];
		TokenRequest request = TokenRequestFactory.create(RuntimeEnvironment.getApplication(), 4);
		request.setCallback(new TokenRequest.Callback() {
			public void onSuccess(String key, String secret) {
				token[0] = key;
				token[1] = secret;
			}

			public void onFail(ServerError error) {
			}
		});
		request.execute();
		await(() -> token[0] != null);
		RemoteConfig.getInstance().put("access_token", token[0]);
		RemoteConfig.getInstance().put("token_secret", token[1]);
	}

	/** The page showing: the web view of the latest dialog. */
	ActivityWebView showingPage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return find(dialog.getWindow().getDecorView());
	}

	static ActivityWebView find(View v) {
		if (v instanceof ActivityWebView) {
			return (ActivityWebView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ActivityWebView w = find(((ViewGroup) v).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	/** Calls the page's bridge as its JS does, NativeJsInterfaces.action(uri); returns the argument of the JS callback. */
	String js(String method, String data) throws Exception {
		final String callback = "cb" + (++calls);
		WebBaseJs bridge = (WebBaseJs) shadowOf(page).getJavascriptInterface("NativeJsInterfaces");
		bridge.action("dsky://" + method + "?data=" + URLEncoder.encode(data, "utf-8") + "&callback=" + callback);
		final String prefix = "javascript:" + callback + "(";
		await(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith(prefix));
		String url = shadowOf(page).getLastLoadedUrl();
		return url.substring(prefix.length(), url.length() - 1);
	}

	/** Runs a bridge method that answers no callback. */
	void jsAction(String method, String data) throws Exception {
		WebBaseJs bridge = (WebBaseJs) shadowOf(page).getJavascriptInterface("NativeJsInterfaces");
		bridge.action("dsky://" + method + "?data=" + URLEncoder.encode(data, "utf-8"));
		await(() -> true);
	}

	/** Waits for an analytics MutableFlow report whose KEY starts with the prefix and holds part. */
	void awaitFlow(String prefix, String part) throws Exception {
		await(() -> {
			for (GameServer.Request r : server.requests(CalbeDexV2API.PATH_FLOW)) {
				String k = r.param("KEY");
				if ("MutableFlow".equals(r.param("event")) && k != null && k.startsWith(prefix) && k.contains(part)) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void opensActivityPageWithItsBridge() throws Exception {
		Recorder game = new Recorder();
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("coin", 50);
		plugin.showActivity(activity, 101, values, (PluginResultHandler2) game);
		page = showingPage();
		Dialog shown = ShadowDialog.getLatestDialog();
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.url() + "h5/lucky_draw.html?extra_info="));
		JSONObject extra = new JSONObject(java.net.URLDecoder.decode(url.substring(url.indexOf('=') + 1), "utf-8"));
		assertEquals(50, extra.getInt("coin"));
		assertEquals(3, extra.getInt("v"));
		assertNotNull(shadowOf(page).getJavascriptInterface("NativeJsInterfaces"));
		// the game's money is reported to the server, encoded
		await(() -> !server.requests("activity/post_user_info").isEmpty());
		assertNotNull(server.requests("activity/post_user_info").get(0).param("encode"));

		// signed out, the page's user info request is answered with the server's error
		assertEquals(10001, new JSONObject(js("getUserInfo", "{}")).getInt("err_code"));
		// a second page is refused while this one shows
		Recorder second = new Recorder();
		plugin.showActivity(activity, 101, values, (PluginResultHandler2) second);
		assertTrue(second.await("ERROR").contains("-2"));
		jsAction("returnToGame", "{\"code\":0}");
		assertEquals("OK {\"code\":1,\"msg\":\"return game\"}", game.await("OK"));
		await(() -> !shown.isShowing());
	}

	@Test
	public void bridgeMethodsAnswerThePage() throws Exception {
		signIn();
		Recorder game = new Recorder();
		plugin.showActivity(activity, 101, new HashMap<String, Object>(), (ActivityV3Interface.ActivityV3Callback) game);
		page = showingPage();

		jsAction("toast", "{\"content\":\"Good luck\"}");
		assertEquals("Good luck", ShadowToast.getTextOfLatestToast());
		assertEquals("lucky_draw_101", new JSONObject(js("getActivityContent", "{}")).getString("custom_event_id"));
		assertTrue(js("getActivityList", "{\"type\":\"gbsg_wishPool\"}").contains("\"id\":102"));
		assertTrue(js("getActivityList", "{}").contains("\"id\":103"));
		assertEquals(3, new JSONObject(js("getUserInfo", "{}")).getJSONObject("result").getInt("left_num"));
		assertTrue(js("getActivityExtraInfo", "{}").contains("onPutAwards"));
		assertTrue(new JSONObject(js("getServerTime", "{}")).getJSONObject("result").getLong("time") > 0);
		assertEquals("{\"isServerReachable\":1}", js("isServerReachable", "{}"));
		// the plain post joins: the first prize of the list
		JSONObject joined = new JSONObject(js("postUserInfo", "{}")).getJSONObject("result");
		assertEquals("coin", joined.getJSONArray("prizes_get").getJSONObject(0).getString("pz_identity"));
		assertEquals(2, joined.getInt("left_num"));

		jsAction("onPutAwards", "{\"prizes\":[{\"pz_identity\":\"gem\",\"pz_num\":5}]}");
		assertTrue(game.await("awards").contains("\"custom_event_id\":\"lucky_draw_101\""));
		jsAction("onPayMoney", "{\"pay_coins\":10}");
		assertTrue(game.await("pay").contains("\"pay_coins\":10"));
		jsAction("reportUserGameData", "{\"coin\":40}");
		await(() -> server.requests("activity/post_user_info").size() == 2);
		jsAction("returnToGame", "{\"code\":0}");
		game.await("exit");
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void pluginPageBuysThroughPayLedou() throws Exception {
		signIn();
		RemoteConfig.getInstance().put("Userid", "10001");
		Recorder game = new Recorder();
		// a tencent_awards_bag goes to the plugin "activity_h5" itself: the ConmonJsV2 page
		plugin.showActivity(activity, 103, null, (ActivityV3Interface.ActivityV3Callback) game);
		page = showingPage();
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.url() + "h5/gift_bag.html?extra_info="));
		assertEquals("10001", com.s1.lib.utils.StorageUtil.read("act_uid"));

		// the billing service answers unpaid: the page hears it, no prize
		JSONObject unpaid = new JSONObject(js("purchaseProduct", "{\"eid\":103,\"productIdentifier\":\"gem_pack\"}"));
		assertFalse(unpaid.getBoolean("paid"));
		assertEquals(null, game.find("awards"));
		// paid (a test's own answer): the activity's onPutAwards prizes go to the game
		PayLedouPlugin.nextResult = PluginResult2.Status.OK;
		JSONObject paid = new JSONObject(js("purchaseProduct",
				"{\"eid\":103,\"productIdentifier\":\"gem_pack\",\"event_type\":\"onPurchaseSucceeded\"}"));
		assertTrue(paid.getString("onPutAwards").contains("gem"));
		assertTrue(game.await("awards").contains("\"pz_identity\":\"gem\""));

		// the encoded post: prizes and the coins it cost go to the game
		game.events.clear();
		JSONObject joined = new JSONObject(js("postUserInfo", "{}")).getJSONObject("result");
		assertEquals(2, joined.getInt("left_num"));
		assertTrue(game.await("awards").contains("\"pz_identity\":\"coin\""));
		assertTrue(game.await("pay").contains("\"pz_num\":20"));
	}

	@Test
	public void wishPoolInfoAndJoin() throws Exception {
		Recorder pool = new Recorder();
		WishPoolModel model = new WishPoolModel(102, 2, pool);
		// signed out: the server asks for a login (10001)
		model.loadActivityInfo(pool);
		pool.await("complete");
		assertTrue(model.isLoadError());
		assertTrue(pool.await("report").contains("\"ret\":10001"));

		signIn();
		pool.events.clear();
		model.loadActivityInfo(pool);
		pool.await("complete");
		assertFalse(model.isLoadError());
		assertEquals(3, model.getActivityInfo().left_num);
		model.joinEvent(null);
		JSONObject report = new JSONObject(pool.await("report").substring(7));
		assertEquals(0, report.getInt("ret"));
		assertEquals("coin", report.getJSONArray("prizes").getJSONObject(0).getString("pz_identity"));
		assertEquals(1, model.getJoinCount());
		assertEquals(2, model.getActivityInfo().left_num);
		assertEquals(1, model.getActivityInfo().prizes.size());
		// the join is reported to analytics with its prize
		awaitFlow("MutableFlow|BaibaoBox|joinEvent|102|sig102|", "|join_event|coin|Coins|100|game_money|1|");
	}

	@Test
	public void userInfoPostAndPrizeReport() throws Exception {
		signIn();
		Recorder game = new Recorder();
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("level", 7);
		plugin.showActivity(activity, 101, values, (PluginResultHandler2) game);
		page = showingPage();
		// the page posts the player's info; the plugin adds the game's values and posts it encoded
		JSONObject answer = new JSONObject(js("onH5PostInfo", "{\"nickname\":\"Mia\"}")).getJSONObject("result");
		assertEquals("Mia", answer.getString("nickname"));
		assertEquals("coin", answer.getJSONArray("prizes_get").getJSONObject(0).getString("pz_identity"));
		String plain = null;
		for (GameServer.Request sent : server.requests("activity/post_user_info")) {
			String p = com.s1.lib.util.CryptoUtil.decrypt("ENCRYPTION_KEY_PLACEHOLDER", sent.param("encode"));
			plain = p.contains("Mia") ? p : plain; // the page's post; the page's opening posts the game's pay info beside it
		}
		assertTrue(plain, plain.contains("\"level\":\"7\""));
		// the prize read from the decoded answer reaches analytics
		awaitFlow("MutableFlow|BaibaoBox|joinEvent|101|sig101|", "|join_event|coin|Coins|100|game_money|1|");
	}

	@Test
	public void trackerReachesAnalyticsThroughDlog() throws Exception {
		plugin.showActivity(activity, 101, null, (PluginResultHandler2) new Recorder());
		awaitFlow("MutableFlow|BaibaoBox|showActivityView|101|Lucky draw|", "");
	}
}
