package com.dorribex.game;

import static com.dorribex.impl.DskyPluginTest.dialog;
import static com.s1.lib.internal.S1Boot.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dorribex.game.impl.ui.AboutActivity;
import com.dorribex.game.impl.ui.FeedbackActivity;
import com.dorribex.game.impl.ui.GuideActivity;
import com.ellania.lengtoo3d.GameLauncher;
import com.ellania.lengtoo3d.ShadowNativeActivity;
import com.ellania.lengtoo3d.UnityPlayerNativeDreamSkyActivity;
import com.gamesvc.GameServer;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.S1Boot;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.TokenRequest;
import com.s1.lib.internal.TokenRequestFactory;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.plugin.interfaces.OnPauseListener;
import com.s1.lib.plugin.interfaces.OnResumeListener;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The game plugin as the started game has it: exit dialog, pages, feedback, cloud saves, flags, lifecycle fan-out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class GamePluginTest {
	private GameServer server;
	private ActivityController<UnityPlayerNativeDreamSkyActivity> game;
	private GamePlugin plugin;
	private final Application app = RuntimeEnvironment.getApplication();

	static class Results implements PluginResultHandler2 {
		final List<PluginResult2> got = new CopyOnWriteArrayList<PluginResult2>();

		@Override
		public void onHandlePluginResult(PluginResult2 result) {
			got.add(result);
		}
	}

	@Before
	public void start() throws Exception {
		server = GameServer.start();
		GameLauncher.pointAt(server);
		game = Robolectric.buildActivity(UnityPlayerNativeDreamSkyActivity.class).setup();
		await(() -> dialog("您使用的不是正版游戏，请下载正版游戏") != null && server.requests("version/checkupdate").size() == 1);
		plugin = (GamePlugin) PluginManager.getInstance((Context) null).getPlugin("game");
		shadowOf(app).clearNextStartedActivities();
	}

	@After
	public void stop() throws Exception {
		S1Boot.awaitRequests();
		game.pause().stop().destroy();
		server.stop();
	}

	@Test
	public void exitDialogConfirmsOrCancels() {
		Results results = new Results();
		for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
			plugin.showExit(game.get(), results);
			AlertDialog exit = dialog("Are you sure you want to quit the game?");
			assertEquals("OK", exit.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
			assertEquals("Cancel", exit.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
			exit.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(PluginResult2.Status.OK, results.got.get(0).getStatus());
		assertEquals(PluginResult2.Status.CANCEL, results.got.get(1).getStatus());
	}

	private Activity open(Class<? extends Activity> page) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	private static int id(Activity a, String name) {
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}

	@Test
	public void aboutGuideAndFeedbackPagesOpenAndFeedbackIsPosted() throws Exception {
		plugin.showAboutPage();
		Activity about = open(AboutActivity.class);
		assertEquals("版本 1.0", ((TextView) about.findViewById(id(about, "dgc_about_version"))).getText().toString());
		plugin.showGuidePage();
		assertFalse(open(GuideActivity.class).isFinishing());

		plugin.showFeedbackPage();
		Activity feedback = open(FeedbackActivity.class);
		EditText contact = (EditText) feedback.findViewById(id(feedback, "dgc_feedback_contact"));
		EditText content = (EditText) feedback.findViewById(id(feedback, "dgc_feedback_content"));
		contact.setText("rabbit@example.com");
		// an empty text is refused before any request
		feedback.findViewById(id(feedback, "dgc_feedback_submit")).performClick();
		assertEquals("提交失败，请检查内容和网络后重试", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests("feedback/create").isEmpty());

		content.setText("第三关太难了");
		feedback.findViewById(id(feedback, "dgc_feedback_submit")).performClick();
		await(feedback::isFinishing);
		assertEquals("反馈已提交，谢谢！", ShadowToast.getTextOfLatestToast());
		GameServer.Request post = server.requests("feedback/create").get(0);
		assertEquals("第三关太难了", post.param("desc"));
		assertEquals("rabbit@example.com", post.param("email"));
		assertEquals("0", post.param("type"));
		assertEquals("2.0", post.param("sdk_version"));
	}

	@Test
	public void cloudSaveUploadsThenDownloadsTheSameBytes() throws Exception {
		// not signed in: nothing is sent
		Results results = new Results();
		plugin.saveGameData("slot1", new byte[] {1}, results);

		// a signed-in player, as the login leaves it
		String[] token = new String[2];
		TokenRequest guest = TokenRequestFactory.create(app, 4);
		guest.setCallback(new TokenRequest.Callback() {
			@Override
			public void onSuccess(String key, String secret) {
				token[0] = key;
				token[1] = secret;
			}

			@Override
			public void onFail(ServerError error) {
			}
		});
		guest.execute();
		await(() -> token[0] != null);
		RemoteConfig config = RemoteConfig.getInstance();
		config.put("access_token", token[0]);
		config.put("token_secret", token[1]);
		config.put("IsAuthorized", true);

		plugin.downloadGameData("slot1", results);
		await(() -> results.got.size() == 1);
		assertArrayEquals(new byte[0], (byte[]) results.got.get(0).getData());

		byte[] save = "level=7;coins=1500".getBytes(StandardCharsets.UTF_8);
		plugin.saveGameData("slot1", save, results);
		await(() -> results.got.size() == 2);
		assertEquals(PluginResult2.Status.OK, results.got.get(1).getStatus());
		plugin.downloadGameData("slot1", results);
		await(() -> results.got.size() == 3);
		assertEquals(PluginResult2.Status.OK, results.got.get(2).getStatus());
		assertArrayEquals(save, (byte[]) results.got.get(2).getData());
		assertEquals(1, server.requests("players/upload_game_archive").size());
	}

	@Test
	public void moreGamesSoundAndOperatorFlagsFollowThePaySetting() {
		RemoteConfig config = RemoteConfig.getInstance();
		config.put("pay", "cm");
		assertTrue(plugin.isMoreGameEnabled());
		assertTrue(plugin.isOperaterVersion());
		assertTrue(plugin.isSoundEnabled());
		plugin.showMoreGames();
		assertEquals("http://g.10086.cn/a/?utm=pl3", shadowOf(app).getNextStartedActivity().getDataString());

		config.put("pay", "CT");
		assertTrue(plugin.isMoreGameEnabled());
		plugin.showMoreGames();
		assertEquals("http://wapgame.189.cn/", shadowOf(app).getNextStartedActivity().getDataString());

		config.put("pay", "cu");
		assertFalse(plugin.isMoreGameEnabled());
		assertTrue(plugin.isOperaterVersion());
		plugin.showMoreGames();
		assertNull(shadowOf(app).getNextStartedActivity());

		config.put("pay", "");
		assertFalse(plugin.isMoreGameEnabled());
		assertFalse(plugin.isOperaterVersion());
		assertTrue(plugin.isSoundEnabled());
	}

	/** A plugin that listens to the game activity's lifecycle. */
	static class LifecyclePlugin extends Plugin implements OnResumeListener, OnPauseListener {
		final List<String> seen = new CopyOnWriteArrayList<String>();

		@Override
		public void onResume(Activity activity) {
			seen.add("resume " + activity.getClass().getSimpleName());
		}

		@Override
		public void onPause(Activity activity) {
			seen.add("pause " + activity.getClass().getSimpleName());
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void whaleResumeAndPauseReachTheListeningPlugins() throws Exception {
		LifecyclePlugin listener = new LifecyclePlugin();
		Field plugins = PluginManager.class.getDeclaredField("plugins");
		plugins.setAccessible(true);
		((Map<String, Object>) plugins.get(PluginManager.getInstance((Context) null))).put("lifecycle", listener);

		game.pause();
		game.resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("pause UnityPlayerNativeDreamSkyActivity", "resume UnityPlayerNativeDreamSkyActivity"), listener.seen);
	}
}
