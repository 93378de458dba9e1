package com.dorribex.weixin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ellania.lengtoo3d.wxapi.WXEntryActivity;
import com.gamesvc.GameServer;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.internal.HttpRequester;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.S1Boot;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** WeChat shares and sign-in through the registered plugin, WeChat's answers through WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class WeixinPluginTest {
    private GameServer server;
    private RemoteConfig config;
    private Activity activity;
    private WeixinPlugin plugin;

    static final class Result implements PluginResultHandler2 {
        volatile PluginResult2 result;

        @Override
        public void onHandlePluginResult(PluginResult2 r) {
            result = r;
        }
    }

    @Before
    public void start() {
        WXAPIFactory.reset();
        server = GameServer.start();
        config = S1Boot.boot(server);
        new File(UrlConfig.configDir).mkdirs();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        config.setActivity(activity);
        plugin = (WeixinPlugin) PluginManager.getInstance(RuntimeEnvironment.getApplication()).getPlugin("weixin");
        WXAPIFactory.installed = true;
    }

    @After
    public void stop() throws Exception {
        S1Boot.awaitRequests();
        server.stop();
        WXAPIFactory.reset();
    }

    /** WeChat comes back to the app with its answer. */
    private static void weChatAnswers() {
        Robolectric.buildActivity(WXEntryActivity.class, WXAPIFactory.lastAnswer).create();
    }

    private static PluginResult2 await(final Result h) throws Exception {
        S1Boot.await(() -> h.result != null);
        return h.result;
    }

    private static SendMessageToWX.Req awaitSent(final int n) throws Exception {
        S1Boot.await(() -> WXAPIFactory.sent.size() >= n);
        return (SendMessageToWX.Req) WXAPIFactory.sent.get(n - 1);
    }

    private static HashMap<String, Object> message(int msgType, int shareType) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("msg_type", msgType);
        data.put("share_type", shareType);
        data.put("title", "冷兔快跑");
        return data;
    }

    @Test
    public void textWebpageAndAppDataGoToTheirSceneAndTheAnswerComesBack() throws Exception {
        // text to a friend (share_type 2): done
        HashMap<String, Object> text = message(1, 2);
        text.put("text", "一起跑");
        Result h1 = new Result();
        WXAPIFactory.answer = 0;
        plugin.sendWeixinMessage(text, h1);
        SendMessageToWX.Req req = awaitSent(1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("一起跑", ((WXTextObject) req.message.mediaObject).text);
        weChatAnswers();
        assertEquals(PluginResult2.Status.OK, await(h1).getStatus());

        // web page to moments (share_type 1): the user cancels
        HashMap<String, Object> page = message(3, 1);
        page.put("web_url", "http://127.0.0.1/landing");
        page.put("imageBYTE", new byte[] {7, 8});
        Result h2 = new Result();
        WXAPIFactory.answer = -2;
        plugin.sendWeixinMessage(page, h2);
        req = awaitSent(2);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("http://127.0.0.1/landing", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertArrayEquals(new byte[] {7, 8}, req.message.thumbData);
        weChatAnswers();
        assertEquals(PluginResult2.Status.CANCEL, await(h2).getStatus());

        // app data to a friend with a thumbnail from a file: WeChat fails
        File thumb = new File(activity.getCacheDir(), "thumb.png");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HashMap<String, Object> app = message(4, 2);
        app.put("desc", "level=3");
        app.put("thumb", thumb.getPath());
        Result h3 = new Result();
        WXAPIFactory.answer = -1;
        plugin.sendWeixinMessage(app, h3);
        req = awaitSent(3);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("level=3", ((WXAppExtendObject) req.message.mediaObject).extInfo);
        assertNotNull(req.message.thumbData);
        weChatAnswers();
        assertEquals(PluginResult2.Status.ERROR, await(h3).getStatus());

        // WeChat too old for moments: refused before sending
        WXAPIFactory.supportApi = 0x21010000;
        Result h4 = new Result();
        plugin.sendWeixinMessage(message(3, 1), h4);
        assertEquals(plugin.getString("weixin_share_unspported"), await(h4).getMessage());
        assertEquals(3, WXAPIFactory.sent.size());
    }

    @Test
    public void configShareLinksThePlayerAndTheCallersParameters() throws Exception {
        config.put("IsAuthorized", true);
        config.put("Userid", "10001");
        HashMap<String, Object> extra = new HashMap<String, Object>();
        extra.put("invite_code", "abc");
        extra.put("room", "9");
        Result h = new Result();
        WXAPIFactory.answer = 0;
        plugin.sendWeixinMessage(2, extra, h);
        SendMessageToWX.Req req = awaitSent(1);
        assertEquals(1, server.requests("sns/wechat_share_config").size());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        String url = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
        assertTrue(url, url.matches(server.url() + "share/landing\\?channel=0&userId=10001&(invite_code=abc&room=9|room=9&invite_code=abc)"));
        assertEquals("冷兔快跑，一起来跑！", req.message.description);
        assertNotNull(req.message.thumbData);
        weChatAnswers();
        assertEquals(PluginResult2.Status.OK, await(h).getStatus());
    }

    @Test
    public void multiTemplateShareFillsThePlayerIn() throws Exception {
        HashMap<String, Object> extra = new HashMap<String, Object>();
        extra.put("game_player_id", "p42");
        Result h = new Result();
        plugin.sendWeixinMessage(1, "invite", extra, h);
        SendMessageToWX.Req req = awaitSent(1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("玩家p42邀请你来冷兔快跑", req.message.description);
        String url = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
        assertTrue(url, url.startsWith(server.url() + "share/landing?tag=invite&"));
        assertTrue(url, url.contains("playerId=p42") && url.contains("sns_source=wechat"));
    }

    @Test
    public void redBagShareThenShareCount() throws Exception {
        Result h = new Result();
        WXAPIFactory.answer = 0;
        plugin.sendWXRedPackageMessage(2, 5, h);
        SendMessageToWX.Req req = awaitSent(1);
        assertEquals("我在冷兔快跑抢到了红包，还剩5个，快来抢！", req.message.description);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.contains("red_bag=1"));
        weChatAnswers();
        assertEquals(PluginResult2.Status.OK, await(h).getStatus());

        Result count = new Result();
        plugin.getWeixinShareCount(count);
        assertEquals(1, new JSONObject(await(count).getMessage()).getJSONObject("result").getInt("count"));
    }

    @Test
    public void shareDialogSharesTheServerTemplateAndBroadcastsTheDaysCount() throws Exception {
        Result h = new Result();
        plugin.sendWeixinMessage(h);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
        List<Button> buttons = new ArrayList<Button>();
        collect(dialog.getWindow().getDecorView(), buttons);
        buttons.get(1).performClick(); // 微信 (close, 微信, 朋友圈)

        assertTrue(!dialog.isShowing());
        assertEquals(PluginResult2.Status.OK, h.result.getStatus());
        assertEquals("5", server.requests("get_weixin_template").get(0).param("type"));
        SendMessageToWX.Req req = awaitSent(1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("冷兔快跑，朋友圈都在玩", req.message.description);
        assertEquals(server.url() + "share/landing?gid=null", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        String action = activity.getPackageName() + ".REWARDS.ACTION";
        S1Boot.await(() -> !rewards(action).isEmpty());
        assertEquals(1, rewards(action).get(0).getIntExtra("data", 0));
    }

    private static List<Intent> rewards(String action) {
        List<Intent> found = new ArrayList<Intent>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                found.add(i);
            }
        }
        return found;
    }

    private static void collect(View v, List<Button> out) {
        if (v instanceof Button) {
            out.add((Button) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void loginGivesTheMsdkLoginPathThatSignsInToOneGameAccount() throws Exception {
        String[] players = new String[2];
        for (int i = 0; i < 2; i++) {
            Result h = new Result();
            WXAPIFactory.answer = 0;
            plugin.login(activity, "", h);
            assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.sent.get(i)).scope);
            weChatAnswers();
            String path = await(h).getMessage();
            assertTrue(path, path.startsWith("sns/msdkLogin?udid="));
            assertTrue(path, path.contains("&openid=wx-open-id&openkey=wx-auth-code&platform=wx&"));
            JSONObject token = new JSONObject((String) HttpRequester.request("GET", path, null, 0, null))
                    .getJSONObject("result");
            assertTrue(token.getString("token_key").length() > 0);
            players[i] = token.getString("player_id");
        }
        assertEquals(players[0], players[1]);

        // the user declines in WeChat
        Result declined = new Result();
        WXAPIFactory.answer = -2;
        plugin.getWeixinLoginAccessToken(declined);
        weChatAnswers();
        assertEquals(PluginResult2.Status.CANCEL, await(declined).getStatus());
    }
}
