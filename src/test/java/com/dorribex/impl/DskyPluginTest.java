package com.dorribex.impl;

import static com.s1.lib.internal.S1Boot.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Process;

import com.ellania.lengtoo3d.GameLauncher;
import com.ellania.lengtoo3d.ShadowNativeActivity;
import com.ellania.lengtoo3d.UnityPlayerNativeDreamSkyActivity;
import com.gamesvc.GameApi;
import com.gamesvc.GameServer;
import com.s1.lib.internal.S1Boot;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.util.DeviceUtil;
import com.s1.lib.util.LocalStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The start's genuine-copy check and update check, the update dialogs and download, and the config queries. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class DskyPluginTest {
	private GameServer server;
	private ActivityController<UnityPlayerNativeDreamSkyActivity> game;
	private final Application app = RuntimeEnvironment.getApplication();

	/** Records the plugin results. */
	static class Results implements PluginResultHandler2 {
		final List<PluginResult2> got = new ArrayList<PluginResult2>();

		@Override
		public void onHandlePluginResult(PluginResult2 result) {
			got.add(result);
		}
	}

	@Before
	public void setUp() {
		server = GameServer.start();
		ShadowProcess.clearKilledProcesses();
	}

	@After
	public void tearDown() throws Exception {
		S1Boot.awaitRequests();
		if (game != null) {
			game.pause().stop().destroy();
		}
		server.stop();
	}

	/** The program's start: the game activity starts the SDK and its plugins. */
	private void start() throws Exception {
		GameLauncher.pointAt(server);
		game = Robolectric.buildActivity(UnityPlayerNativeDreamSkyActivity.class).setup();
		await(() -> server.requests("version/checkupdate").size() == 1 && dialog("您使用的不是正版游戏，请下载正版游戏") != null
				&& LocalStore.get("checkUpdate_time") != null);
	}

	/** The alert dialog showing this message, or null. */
	public static AlertDialog dialog(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	private static String button(AlertDialog d, int which) {
		return d.getButton(which).getText().toString();
	}

	private void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startRunsTheGenuineCopyCheckWhoseDialogOffersTheGenuineCopy() throws Exception {
		// an installed app is signed
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature(new byte[] {0x30, 0x01, 0x02})};
		start();
		GameServer.Request init = server.requests("app/init").get(0);
		assertEquals("APP_KEY_PLACEHOLDER", init.param("appkey"));
		assertEquals(DeviceUtil.getAppSignature(app), init.param("sign"));
		assertEquals(32, init.param("sign").length());
		GameServer.Request check = server.requests("version/checkupdate").get(0);
		assertEquals("com.ellania.lengtoo3d", check.param("game_uri"));
		assertEquals("1.0", check.param("internal_version"));
		// the answer is kept; the update check runs once a day
		assertTrue(new File(app.getFilesDir(), "server_config.data").exists());
		new UpdateChecker(DskyPlugin.getInstance()).checkUpdate(new AppUpdater(DskyPlugin.getInstance()));
		Thread.sleep(300);
		assertEquals(1, server.requests("version/checkupdate").size());

		// not genuine: DOWNLOAD opens the genuine copy's page, then asks to uninstall this copy and quits
		AlertDialog fake = dialog("您使用的不是正版游戏，请下载正版游戏");
		assertEquals("下载", button(fake, AlertDialog.BUTTON_POSITIVE));
		assertEquals("退出", button(fake, AlertDialog.BUTTON_NEGATIVE));
		click(fake, AlertDialog.BUTTON_POSITIVE);
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(server.url() + "download?appkey=APP_KEY_PLACEHOLDER", page.getDataString());
		AlertDialog uninstall = dialog("请卸载当前的非正版游戏后安装正版游戏");
		click(uninstall, AlertDialog.BUTTON_POSITIVE);
		Intent delete = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.ellania.lengtoo3d", delete.getDataString());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void updateFoundAtStartIsDownloadedAndInstalled() throws Exception {
		GameApi.release(server, "1.1", "新增关卡", false);
		start();
		await(() -> dialog("新增关卡") != null);
		AlertDialog update = dialog("新增关卡");
		assertEquals("下载", button(update, AlertDialog.BUTTON_POSITIVE));
		assertEquals("取消", button(update, AlertDialog.BUTTON_NEGATIVE));
		click(update, AlertDialog.BUTTON_POSITIVE);

		Intent[] install = new Intent[1];
		await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(1, server.requests("apk/com.ellania.lengtoo3d-1.1.apk").size());
		try (ZipFile apk = new ZipFile(install[0].getData().getPath())) {
			assertTrue(new String(apk.getInputStream(apk.getEntry("AndroidManifest.xml")).readAllBytes()).contains("1.1"));
		}

		// checked again: the APK already there has the server's size, so it is offered for install
		new UpdateChecker(DskyPlugin.getInstance()).checkUpdate(new Results());
		await(() -> dialog("新版本已下载完成，是否立即安装？") != null);
		click(dialog("新版本已下载完成，是否立即安装？"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(install[0].getData(), shadowOf(app).getNextStartedActivity().getData());
		// the download, then the size check
		assertEquals(2, server.requests("apk/com.ellania.lengtoo3d-1.1.apk").size());
	}

	@Test
	public void updateFoundAnswersTheCallerWithTheNewVersion() throws Exception {
		GameApi.release(server, "1.3", "新增关卡", false);
		start();
		Results results = new Results();
		new UpdateChecker(DskyPlugin.getInstance()).checkUpdate(results);
		await(() -> results.got.size() == 1);
		assertEquals(PluginResult2.Status.OK, results.got.get(0).getStatus());
		assertEquals("1.3", new JSONObject(String.valueOf(results.got.get(0).getMessage())).getString("version"));
		// update now, with the newer version kept from the check, answers the same, once
		new UpdateChecker(DskyPlugin.getInstance()).updateNow(results);
		await(() -> results.got.size() == 2);
		assertEquals(PluginResult2.Status.OK, results.got.get(1).getStatus());
		assertEquals("1.3", new JSONObject(String.valueOf(results.got.get(1).getMessage())).getString("version"));
	}

	@Test
	public void forcedUpdateOffersOnlyDownloadOrExit() throws Exception {
		GameApi.release(server, "2.0", "必须更新", true);
		start();
		await(() -> dialog("必须更新") != null);
		AlertDialog update = dialog("必须更新");
		assertEquals("退出", button(update, AlertDialog.BUTTON_NEGATIVE));
		click(update, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(game.get().isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void failedDownloadSaysSo() throws Exception {
		GameApi.release(server, "1.1", "新增关卡", false);
		server.route("apk/", r -> new GameServer.Reply(503, "busy"));
		start();
		await(() -> dialog("新增关卡") != null);
		click(dialog("新增关卡"), AlertDialog.BUTTON_POSITIVE);
		await(() -> "下载新版本失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void latestVersionAnswersLastVersion() throws Exception {
		start();
		UpdateChecker checker = new UpdateChecker(DskyPlugin.getInstance());
		Results results = new Results();
		checker.checkUpdate(results);
		checker.updateNow(results);
		checker.showUpdateTip(results);
		await(() -> results.got.size() == 3);
		for (PluginResult2 r : results.got) {
			assertEquals(PluginResult2.Status.ERROR, r.getStatus());
			assertTrue(String.valueOf(r.getMessage()).contains("当前已是最新版本"));
		}
		assertEquals(0, new JSONObject(String.valueOf(results.got.get(1).getMessage())).getInt("ret"));
		assertNull(dialog("发现新版本 1.0，是否下载更新？"));
	}

	@Test
	public void updateTipIsShownAtMostDayTipTimesADay() throws Exception {
		GameApi.release(server, "1.1", "新增关卡", false);
		start();
		UpdateChecker checker = new UpdateChecker(DskyPlugin.getInstance());
		Results results = new Results();
		for (int i = 0; i < 4; i++) {
			final int shown = i + 1;
			checker.showUpdateTip(results);
			await(() -> results.got.size() == shown);
		}
		for (int i = 0; i < 3; i++) {
			assertEquals(PluginResult2.Status.OK, results.got.get(i).getStatus());
			assertEquals("1.1", new JSONObject(String.valueOf(results.got.get(i).getMessage())).getString("version"));
		}
		assertEquals(-101, new JSONObject(String.valueOf(results.got.get(3).getMessage())).getInt("ret"));
	}

	@Test
	public void versionComparison() {
		assertTrue(UpdateChecker.isLatestVersion("1.0", "1.0"));
		assertFalse(UpdateChecker.isLatestVersion("1.0", "1.1"));
		assertTrue(UpdateChecker.isLatestVersion("1.10", "1.9"));
		assertTrue(UpdateChecker.isLatestVersion("1.0.1", "1.0"));
		assertFalse(UpdateChecker.isLatestVersion("1.0", "1.0.1"));
		assertTrue(UpdateChecker.isLatestVersion("v2.0", "1.9"));
		assertFalse(UpdateChecker.isLatestVersion("2", "3"));
		// the build after "_" counts only between equal versions
		assertTrue(UpdateChecker.isLatestVersion("2.0_1", "1.9_5"));
		assertFalse(UpdateChecker.isLatestVersion("2.0_1", "2.0_5"));
	}

	@Test
	public void gameConfigAndChargePointQueries() throws Exception {
		start();
		DskyPlugin plugin = DskyPlugin.getInstance();
		Results config = new Results();
		ServerRequests.queryGameConfig(1, null, new PluginSession(plugin, config));
		Results spec = new Results();
		ServerRequests.querySpecChargePoint(null, new ChargePointConfigCallback(plugin, spec));
		Results multi = new Results();
		new MultiChargePointManager().queryMultiChargePoint(plugin, null, multi);
		await(() -> config.got.size() == 1 && spec.got.size() == 1 && multi.got.size() == 1);

		assertEquals("1", new JSONObject(String.valueOf(config.got.get(0).getMessage())).getString("source_type"));
		assertEquals(0, new JSONObject(String.valueOf(spec.got.get(0).getMessage())).getJSONObject("result").getInt("sim_card_type"));
		assertEquals(spec.got.get(0).getMessage(), com.s1.lib.util.PreferenceStore.getString("skynet_imple_plugin_charge_piont_config_data"));
		assertEquals(2, new JSONObject(String.valueOf(multi.got.get(0).getMessage())).getJSONArray("result").length());
		// multi charge points are kept 10 minutes
		new MultiChargePointManager().queryMultiChargePoint(plugin, null, multi);
		await(() -> multi.got.size() == 2);
		assertEquals(multi.got.get(0).getMessage(), multi.got.get(1).getMessage());
		assertEquals(1, server.requests("payments/multi_charge_point").size());

		// a game config that is not JSON
		server.route("game_config", r -> new GameServer.Reply(200, "maintenance"));
		ServerRequests.queryGameConfig(1, null, new PluginSession(plugin, config));
		await(() -> config.got.size() == 2);
		assertEquals("Parser game config error", config.got.get(1).getMessage());
	}
}
