package com.dorribex.tencent.qq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.gamesvc.GameServer;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.internal.HttpRequester;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.S1Boot;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** QQ sign-in, shares and user info through the registered plugin against the stand-in QQ SDK and server. */
@RunWith(RobolectricTestRunner.class)
public class TencentUserPluginTest {
    private GameServer server;
    private RemoteConfig config;
    private Activity activity;
    private TencentUserPlugin plugin;

    static final class Result implements PluginResultHandler2 {
        volatile PluginResult2 result;

        @Override
        public void onHandlePluginResult(PluginResult2 r) {
            result = r;
        }
    }

    @Before
    public void start() throws Exception {
        Tencent.reset();
        UserInfo.answer = null;
        server = GameServer.start();
        config = S1Boot.boot(server);
        new File(UrlConfig.configDir).mkdirs();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        config.setActivity(activity);
        plugin = (TencentUserPlugin) PluginManager.getInstance(RuntimeEnvironment.getApplication()).getPlugin("qq");
    }

    @After
    public void stop() throws Exception {
        S1Boot.awaitRequests();
        server.stop();
        Tencent.reset();
        UserInfo.answer = null;
    }

    private static PluginResult2 await(final Result h) throws Exception {
        S1Boot.await(() -> h.result != null);
        return h.result;
    }

    private static JSONObject session() throws Exception {
        return new JSONObject().put("access_token", "qq-token").put("expires_in", "7776000").put("openid", "QQOPEN1")
                .put("pf", "desktop_m_qq").put("pfkey", "pfk").put("pay_token", "pt");
    }

    @Test
    public void loginGivesTheMsdkLoginPathThatSignsInToAGameAccount() throws Exception {
        // QQ cancels: the login answers
        Result cancelled = new Result();
        plugin.login(activity, "{}", cancelled);
        assertEquals(PluginResult2.Status.ERROR, cancelled.result.getStatus());
        assertEquals("cancel", cancelled.result.getMessage());

        Tencent.loginAnswer = session();
        Result h = new Result();
        plugin.login(activity, "{}", h);
        String path = await(h).getMessage();
        assertTrue(path, path.startsWith("sns/msdkLogin?udid="));
        assertTrue(path, path.endsWith("&openid=QQOPEN1&openkey=qq-token&platform=qq&pf=desktop_m_qq&pf_key=pfk&paytoken=pt"));
        assertEquals("QQOPEN1", config.getConfigString("open_id"));
        JSONObject token = new JSONObject((String) HttpRequester.request("GET", path, null, 0, null)).getJSONObject("result");
        assertTrue(token.getString("token_key").length() > 0);

        // the session is kept for its lifetime (expires_in seconds): no new QQ sign-in
        Tencent.loginAnswer = null;
        Result again = new Result();
        plugin.login(activity, "{}", again);
        assertEquals(path, await(again).getMessage());
    }

    @Test
    public void userInfoNeedsLoginFirst() throws Exception {
        Result before = new Result();
        plugin.getQQUserInfo(before);
        assertEquals(PluginResult2.Status.ERROR, before.result.getStatus());
        assertEquals("请先登录QQ", before.result.getMessage());

        Tencent.loginAnswer = session();
        plugin.login(activity, "{}", new Result());
        UserInfo.answer = new JSONObject().put("nickname", "兔子").put("gender", "女")
                .put("figureurl_qq_1", "http://q/40").put("figureurl_qq_2", "http://q/100");
        Result info = new Result();
        plugin.getQQUserInfo(info);
        Map<?, ?> user = (Map<?, ?>) await(info).getData();
        assertEquals("兔子", user.get("user_name"));
        assertEquals("女", user.get("user_gender"));
        assertEquals("http://q/100", user.get("user_avatar"));
        assertEquals("QQOPEN1", user.get("user_id"));
    }

    @Test
    public void textImageAndTemplateShares() throws Exception {
        // text + link with an image, to Qzone
        HashMap<String, Object> text = new HashMap<String, Object>();
        text.put("msg_type", 1);
        text.put("title", "冷兔快跑");
        text.put("summary", "一起跑");
        text.put("targetUrl", "http://127.0.0.1/landing");
        text.put("image", new byte[] {1, 2, 3});
        text.put("appName", "冷兔");
        text.put("share_to", 1);
        plugin.sendQQShareMessage(activity, text, new Result());
        Robolectric.flushForegroundThreadScheduler();
        Bundle b = Tencent.shared.get(0);
        assertEquals("一起跑", b.getString("summary"));
        assertEquals("http://127.0.0.1/landing", b.getString("targetUrl"));
        assertEquals(1, b.getInt("req_type"));
        assertEquals(1, b.getInt("cflag"));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(b.getString("imageLocalUrl")).toPath()));

        // image from a file; a missing file is refused
        File shot = new File(activity.getCacheDir(), "shot.jpg");
        Files.write(shot.toPath(), new byte[] {4, 5});
        HashMap<String, Object> image = new HashMap<String, Object>();
        image.put("msg_type", 5);
        image.put("iamgeLocalPath", shot.getPath());
        image.put("share_to", 0);
        plugin.sendQQShareMessage(activity, image, new Result());
        Robolectric.flushForegroundThreadScheduler();
        b = Tencent.shared.get(1);
        assertEquals(5, b.getInt("req_type"));
        assertArrayEquals(new byte[] {4, 5}, Files.readAllBytes(new File(b.getString("imageLocalUrl")).toPath()));
        image.put("iamgeLocalPath", "/no/such.jpg");
        Result missing = new Result();
        plugin.sendQQShareMessage(activity, image, missing);
        assertEquals("分享的图片不存在", missing.result.getMessage());
        Robolectric.flushForegroundThreadScheduler();
        int shares = Tencent.shared.size();

        // server template, the player filled in
        HashMap<String, Object> templet = new HashMap<String, Object>();
        templet.put("msg_type", 6);
        templet.put("templetIdentifier", "invite");
        templet.put("game_player_id", "p7");
        templet.put("share_to", 0);
        plugin.sendQQShareMessage(activity, templet, new Result());
        S1Boot.await(() -> Tencent.shared.size() > shares);
        b = Tencent.shared.get(shares);
        assertEquals("冷兔快跑", b.getString("title"));
        assertEquals("我在冷兔快跑里等你，玩家p7邀请你一起来跑！", b.getString("summary"));
        String url = b.getString("targetUrl");
        assertTrue(url, url.startsWith(server.url() + "share/landing?from=qq&"));
        assertTrue(url, url.contains("playerId=p7") && url.contains("sns_source=QQ"));
        assertEquals(server.url() + "sns/share_icon.png", b.getString("imageUrl"));

        templet.put("templetIdentifier", "none");
        Result unknown = new Result();
        plugin.sendQQShareMessage(activity, templet, unknown);
        assertEquals(PluginResult2.Status.ERROR, await(unknown).getStatus());
    }
}
