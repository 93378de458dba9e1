package com.ellania.lengtoo3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.ellania.lengtoo3d.wxapi.WXEntryActivity;
import com.gamesvc.GameServer;
import com.s1.lib.internal.S1Boot;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;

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

import static org.robolectric.Shadows.shadowOf;

/** ShareWechat from the bridge: through Extend to WeixinPlugin, WeChat's answer back through WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class ShareWechatTest {
    private GameServer server;
    private ActivityController<UnityPlayerNativeDreamSkyActivity> game;
    private final DreamSkyBridge bridge = DreamSkyBridge.getInstance();

    @Before
    public void start() {
        WXAPIFactory.reset();
        server = GameServer.start();
        GameLauncher.pointAt(server);
        game = Robolectric.buildActivity(UnityPlayerNativeDreamSkyActivity.class).setup();
        bridge.InitDS("GameRoot", "OnSdk");
        UnityPlayer.messages.clear();
    }

    @After
    public void stop() throws Exception {
        S1Boot.awaitRequests();
        game.pause().stop().destroy();
        server.stop();
        WXAPIFactory.reset();
    }

    private int shareResult() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, UnityPlayer.messages.size());
        JSONObject answer = new JSONObject(UnityPlayer.messages.get(0)[2]);
        assertEquals(BpConstant.ACT_SHARE, answer.getInt("act"));
        return answer.getInt("result");
    }

    @Test
    public void imageSharedToMomentsAnswersWhatWeChatAnswers() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(image.toPath(), bytes);
        WXAPIFactory.installed = true;
        WXAPIFactory.answer = 0;

        bridge.ShareWechat(image.getPath());
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("冷兔快跑", req.message.title);
        assertArrayEquals(bytes, ((WXImageObject) req.message.mediaObject).imageData);
        // no answer until WeChat comes back to the app
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, UnityPlayer.messages.size());
        Robolectric.buildActivity(WXEntryActivity.class, WXAPIFactory.lastAnswer).create();
        assertEquals(BpConstant.SUCCESS, shareResult());
    }

    @Test
    public void notInstalledFails() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        bridge.ShareWechat(image.getPath());
        assertEquals(BpConstant.FAIL, shareResult());
        assertEquals(0, WXAPIFactory.sent.size());
    }

    @Test
    public void missingFileFails() throws Exception {
        WXAPIFactory.installed = true;
        WXAPIFactory.answer = 0;
        bridge.ShareWechat("/no/such/shot.png");
        assertEquals(BpConstant.FAIL, shareResult());
        assertEquals(0, WXAPIFactory.sent.size());
    }
}
