package com.dorribex.android.noui.impl;

import static com.s1.lib.internal.S1Boot.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;

import com.calbedex.v2.CalbeDexV2API;
import com.calbedex.v2.CalbeDexV2APITest;
import com.dorribex.android.noui.account.GuestAccountStore;
import com.dorribex.android.noui.account.LedouAccountManager;
import com.ellania.lengtoo3d.DreamSkyBridge;
import com.ellania.lengtoo3d.GameLauncher;
import com.ellania.lengtoo3d.ShadowNativeActivity;
import com.ellania.lengtoo3d.UnityPlayerNativeDreamSkyActivity;
import com.ellania.lengtoo3d.wxapi.WXEntryActivity;
import com.gamesvc.GameServer;
import com.gamesvc.LoginApi;
import com.gamesvc.S1Api;
import com.ixlavik.android.PayTestSupport;
import com.ixlavik.single.pack.Whale;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.S1Boot;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.Status;
import com.s1.lib.plugin.PluginResultHandler2;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;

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

/** The login jobs: through the bridge (LoginDS) where the game starts them, else through the plugin's own interface. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class UserLoginPluginTest {
    private GameServer server;
    private ActivityController<UnityPlayerNativeDreamSkyActivity> game;
    private final DreamSkyBridge bridge = DreamSkyBridge.getInstance();
    private UserLoginPlugin plugin;

    static class Result implements PluginResultHandler2 {
        volatile PluginResult2 result;

        @Override
        public void onHandlePluginResult(PluginResult2 r) {
            result = r;
        }
    }

    @Before
    public void start() throws Exception {
        // the SDK's singletons belong to one application; each test has a new one
        reset(UserLoginPlugin.class, "instance", null);
        reset(GuestAccountStore.class, "instance", null);
        reset(LedouAccountManager.class, "instance", null);
        reset(Whale.class, "loginRunning", false);
        WXAPIFactory.reset();
        Tencent.reset();
        new File(UrlConfig.configDir).mkdirs();
        new File(UrlConfig.configDir, "ledou_new.data").delete();
        server = GameServer.start();
        GameLauncher.pointAt(server);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a1e7b2d4068");
        UnityPlayer.messages.clear();
        game = Robolectric.buildActivity(UnityPlayerNativeDreamSkyActivity.class).setup();
        bridge.InitDS("GameRoot", "OnSdk");
        plugin = UserLoginPlugin.getInstance();
    }

    @After
    public void stop() throws Exception {
        // the SDK's requests (the start's genuine-copy and update checks, the payment SDK's after a login) answer within this test, not the next
        PayTestSupport.drain();
        S1Boot.awaitRequests();
        game.pause().stop().destroy();
        server.stop();
        WXAPIFactory.reset();
        Tencent.reset();
    }

    private static void reset(Class<?> c, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The n-th answer (1-based) to the game, once it has come. */
    private static JSONObject answer(int n) throws Exception {
        await(() -> UnityPlayer.messages.size() >= n);
        JSONObject a = new JSONObject(UnityPlayer.messages.get(n - 1)[2]);
        assertEquals(1, a.getInt("act"));
        return a;
    }

    private static PluginResult2 run(java.util.function.Consumer<PluginResultHandler2> call) throws Exception {
        Result r = new Result();
        call.accept(r);
        await(() -> r.result != null);
        return r.result;
    }

    private static HashMap<String, Object> params(Object... kv) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private PluginResult2 passwordLogin(String name, String password) throws Exception {
        return run(h -> plugin.post("login", params("type", 2, "username", name, "password", password), h));
    }

    @Test
    public void guestLoginAnswersTheNewGuestThenTheSavedOne() throws Exception {
        bridge.LoginDS(1, false);
        JSONObject data = answer(1).getJSONObject("data");
        assertEquals(0, answer(1).getInt("result"));
        String pid = (String) plugin.getExtendValue("PID");
        assertEquals("guest" + pid, data.getString("sdk_nickname"));
        assertEquals(RemoteConfig.getInstance().get("access_token"), data.getString("sdk_openKey"));
        assertEquals(plugin.getExtendValue("OPEN_ID"), data.getString("sdk_openId"));
        assertEquals(32, data.getString("sdk_openId").length());
        assertEquals(server.url() + "avatar/" + pid + ".png", data.getString("sdk_headurl"));
        // the analytics hear of the session and the login
        CalbeDexV2APITest.await(server, CalbeDexV2API.PATH_TRACK, "session", "player_id", pid);
        CalbeDexV2APITest.await(server, CalbeDexV2API.PATH_FLOW, "PlayerLogin", "vUsersid", pid, "vGameId", LoginApi.GAME_ID);

        bridge.LoginDS(1, false);
        JSONObject again = answer(2);
        assertEquals(0, again.getInt("result"));
        assertEquals(data.getString("sdk_openId"), again.getJSONObject("data").getString("sdk_openId"));
        assertEquals(1, server.requests("oauth/token").size());
    }

    @Test
    public void aSecondLoginWhileOneRunsIsNotStarted() throws Exception {
        // LoginDS(.., true) calls Whale.login and Whale.guestLogin back to back
        bridge.LoginDS(1, true);
        answer(1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        CalbeDexV2APITest.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, UnityPlayer.messages.size());
        assertEquals(1, server.requests("oauth/token").size());
    }

    @Test
    public void passwordLoginAnswersTheAccountOrTheServersMessage() throws Exception {
        S1Api.addAccount(server, "alice", "pw1");
        PluginResult2 ok = passwordLogin("alice", "pw1");
        assertSame(Status.OK, ok.getStatus());
        assertEquals("alice", new JSONObject(ok.getMessage()).getString("nickname"));
        assertEquals(Collections.singletonList("alice"), plugin.getAccountList());

        PluginResult2 wrong = passwordLogin("alice", "nope");
        assertSame(Status.ERROR, wrong.getStatus());
        assertEquals("wrong login name or password", wrong.getMessage());
    }

    @Test
    public void ledouLoginWithNoNameFailsToTheGame() throws Exception {
        bridge.LoginDS(2, false);
        JSONObject a = answer(1);
        assertEquals(-1, a.getInt("result"));
        assertEquals("wrong login name or password", a.getJSONObject("data").getString("msg"));
        assertNull(server.requests("oauth/token").get(0).param("login_name"));
    }

    @Test
    public void ledouLoginUsesTheSavedToken() throws Exception {
        S1Api.addAccount(server, "alice", "pw1");
        passwordLogin("alice", "pw1");
        bridge.LoginDS(2, false);
        JSONObject a = answer(1);
        assertEquals(0, a.getInt("result"));
        assertEquals("alice", a.getJSONObject("data").getString("sdk_nickname"));
        assertEquals(1, server.requests("oauth/token").size());
        // an account never saved here is not known
        assertSame(Status.ERROR, run(h -> plugin.post("login", params("type", 3, "username", "bob"), h)).getStatus());
    }

    @Test
    public void registerMakesTheAccountAndLogsIn() throws Exception {
        bridge.LoginDS(1, false);
        answer(1);
        String guest = (String) plugin.getExtendValue("PID");
        HashMap<String, Object> form = params("username", "carol", "password", "pw3", "verify_code", "", "type", "1");
        PluginResult2 ok = run(h -> plugin.post("register", form, h));
        assertSame(Status.OK, ok.getStatus());
        String pid = new JSONObject(ok.getMessage()).getString("player_id");
        assertEquals(pid, S1Api.accountNamed(server, "carol").id);
        assertEquals(Collections.singletonList("carol"), plugin.getAccountList());
        CalbeDexV2APITest.await(server, CalbeDexV2API.PATH_FLOW, "PlayerRegister", "vUsersid", pid);
        CalbeDexV2APITest.await(server, CalbeDexV2API.PATH_TRACK, "register", "player_id", pid);
        // the guest it replaces is logged out
        CalbeDexV2APITest.await(server, CalbeDexV2API.PATH_FLOW, "PlayerLogout", "vUsersid", guest);

        PluginResult2 taken = run(h -> plugin.post("register", form, h));
        assertEquals("username carol is taken", taken.getMessage());
    }

    @Test
    public void backgroundLoginAnswersTheGame() throws Exception {
        bridge.LoginDS(3, false);
        assertEquals(0, answer(1).getInt("result"));
        assertTrue(plugin.accountRetrieved);
    }

    @Test
    public void extendValuesAfterLogin() throws Exception {
        bridge.LoginDS(1, false);
        answer(1);
        await(() -> plugin.getPlayerGroup() != null && plugin.playerGrade != null && plugin.getPrivacyInfo() != null);
        String pid = (String) plugin.getExtendValue("PID");
        assertEquals(LoginApi.GAME_ID, plugin.getExtendValue("GID"));
        assertEquals(LoginApi.gameUid(pid), plugin.getExtendValue("GAME_UID"));
        assertEquals("guest" + pid, plugin.getExtendValue("NICK_NAME"));
        assertEquals("guest" + pid, plugin.getExtendValue("LAST_LOGIN_NICK_NAME"));
        assertEquals(pid, plugin.getExtendValue("LAST_LOGIN_USER_ID"));
        assertEquals(1, plugin.getExtendValue("GRADE_ID"));
        assertEquals("default", new JSONObject((String) plugin.getExtendValue("PLAYER_PAYMENT_GROUP")).getString("group_name"));
        assertNull(plugin.getExtendValue("NO_SUCH_KEY"));
        // a guest is no saved Ledou account
        assertNull(plugin.getAccountList());
    }

    @Test
    public void verifyCodeIsAnImage() throws Exception {
        PluginResult2 r = run(plugin::getVerifyCode);
        assertSame(Status.OK, r.getStatus());
        byte[] png = Base64.decode(r.getMessage(), Base64.DEFAULT);
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, java.util.Arrays.copyOf(png, 4));
    }

    @Test
    public void logoutForgetsTheAccount() throws Exception {
        bridge.LoginDS(1, false);
        answer(1);
        String pid = (String) plugin.getExtendValue("PID");
        assertSame(Status.OK, run(plugin::ledouNoUiAccountLogout).getStatus());
        assertNull(plugin.getAccount());
        assertFalse((Boolean) RemoteConfig.getInstance().get("IsAuthorized"));
        assertNull(plugin.getUserHelper().getToken());
        assertEquals(1, server.requests("accounts/logout").size());
        CalbeDexV2APITest.await(server, CalbeDexV2API.PATH_FLOW, "PlayerLogout", "vUsersid", pid);
    }

    @Test
    public void gameUidCheckAnswersOnlyForTheSignedInPlayer() throws Exception {
        bridge.LoginDS(1, false);
        answer(1);
        String pid = (String) plugin.getExtendValue("PID");
        PluginResult2 own = run(h -> plugin.checkGameUid(pid, h));
        assertSame(Status.OK, own.getStatus());
        assertEquals(LoginApi.gameUid(pid), own.getMessage());
        PluginResult2 other = run(h -> plugin.checkGameUid("99999", h));
        assertSame(Status.ERROR, other.getStatus());
        assertEquals("player_id is not the signed-in player", other.getMessage());
    }

    @Test
    public void backgroundRetryBacksOffThenStopsAfterAnHour() {
        Result r = new Result();
        plugin.loginHandler = r;
        plugin.retryCount = 6;
        plugin.retryBgLogin();
        assertTrue(plugin.mainHandler.hasCallbacks(plugin.loginRunnable));
        shadowOf(Looper.getMainLooper()).idle(); // what else is due now runs first
        assertEquals(15 * 128 * 1000L, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
        plugin.removeCallbacks(plugin.loginRunnable);
        // 15 s * 2^8 is over an hour: no more tries
        plugin.retryBgLogin();
        assertFalse(plugin.mainHandler.hasCallbacks(plugin.loginRunnable));
        // and the login is answered as failed
        assertSame(Status.ERROR, r.result.getStatus());
    }

    /** QQ (0) or WeChat (1) login through the plugin API the SDK offers; WeChat's answer comes back through WXEntryActivity. */
    private PluginResult2 socialLogin(int sns) throws Exception {
        plugin.socialInit(game.get(), new HashMap<String, Object>());
        Result r = new Result();
        plugin.socialLogin(game.get(), sns, new HashMap<String, Object>(), r);
        if (WXAPIFactory.lastAnswer != null) {
            Robolectric.buildActivity(WXEntryActivity.class, WXAPIFactory.lastAnswer).create();
        }
        await(() -> r.result != null);
        return r.result;
    }

    /** The payload of the guest login, for the game account msdkLogin made for that social user. */
    private void assertSignedInAs(String account, PluginResult2 r) throws Exception {
        assertSame(r.getMessage(), Status.OK, r.getStatus());
        JSONObject data = new JSONObject(r.getMessage());
        assertEquals(S1Api.accountNamed(server, account).id, data.getString("player_id"));
        assertEquals(plugin.getExtendValue("OPEN_ID"), data.getString("open_id"));
        assertEquals(32, data.getString("open_id").length());
        assertEquals(RemoteConfig.getInstance().get("access_token"), data.getString("token"));
        assertEquals(1, server.requests("sns/msdkLogin").size());
    }

    @Test
    public void weChatLoginSignsInToTheWeChatUsersGameAccount() throws Exception {
        WXAPIFactory.installed = true;
        WXAPIFactory.answer = 0;
        assertSignedInAs("wx_" + WXAPIFactory.openId, socialLogin(1));
    }

    @Test
    public void qqLoginSignsInToTheQqUsersGameAccount() throws Exception {
        Tencent.loginAnswer = new JSONObject().put("access_token", "qq-token").put("expires_in", "7776000")
                .put("openid", "QQOPEN1").put("pf", "desktop_m_qq").put("pfkey", "pfk").put("pay_token", "pt");
        assertSignedInAs("qq_QQOPEN1", socialLogin(0));
    }

    @Test
    public void socialLoginAnswersWhenQqCancelsOrWeChatIsMissingOrDeclines() throws Exception {
        PluginResult2 qq = socialLogin(0);
        assertSame(Status.ERROR, qq.getStatus());
        assertEquals("cancel", qq.getMessage());
        PluginResult2 missing = socialLogin(1);
        assertSame(Status.ERROR, missing.getStatus());
        assertEquals("请先安装微信客户端", missing.getMessage());
        WXAPIFactory.installed = true;
        WXAPIFactory.answer = -2;
        assertSame(Status.CANCEL, socialLogin(1).getStatus());
        assertTrue(server.requests("sns/msdkLogin").isEmpty());
    }
}
