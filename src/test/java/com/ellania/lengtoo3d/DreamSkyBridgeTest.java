package com.ellania.lengtoo3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.calbedex.v2.CalbeDexV2API;
import com.calbedex.v2.CalbeDexV2APITest;
import com.gamesvc.GameServer;
import com.ixlavik.android.PayTestSupport;
import com.s1.lib.internal.S1Boot;
import com.unity3d.player.UnityPlayer;
import com.uu.gsd.sdk.GsdSdkPlatform;

import java.net.InetAddress;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class DreamSkyBridgeTest {
    private GameServer server;
    private ActivityController<UnityPlayerNativeDreamSkyActivity> game;
    private UnityPlayerNativeDreamSkyActivity activity;
    private final DreamSkyBridge bridge = DreamSkyBridge.getInstance();

    @Before
    public void start() {
        server = GameServer.start();
        GameLauncher.pointAt(server);
        UnityPlayer.messages.clear();
        bridge.setSoundOn(7);
        game = Robolectric.buildActivity(UnityPlayerNativeDreamSkyActivity.class).setup();
        activity = game.get();
    }

    @After
    public void stop() throws Exception {
        S1Boot.awaitRequests();
        game.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void startShowsUnityViewAndInitSetsSound() {
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(activity.mUnityPlayer.getParent() != null);
        // not an operator version: the init listener, answered once the payment SDK has started, turns sound to 0
        PayTestSupport.waitFor("the init answer", () -> bridge.getSoundOn() != 7);
        assertEquals(0, bridge.getSoundOn());
    }

    @Test
    public void answersReachTheCallbackTargetAsJson() throws Exception {
        bridge.InitDS("GameRoot", "OnSdk");
        GsdSdkPlatform.getInstance().noticeCount = 0;
        bridge.GSDRedDot();
        assertTrue(UnityPlayer.messages.isEmpty());

        GsdSdkPlatform.getInstance().noticeCount = 3;
        bridge.GSDRedDot();
        bridge.InitYSDK("YsdkRoot", "OnYsdk");
        bridge.GSDRedDot();
        assertEquals(2, UnityPlayer.messages.size());
        assertArrayEquals(new String[] {"GameRoot", "OnSdk"}, java.util.Arrays.copyOf(UnityPlayer.messages.get(0), 2));
        assertArrayEquals(new String[] {"YsdkRoot", "OnYsdk"}, java.util.Arrays.copyOf(UnityPlayer.messages.get(1), 2));
        JSONObject answer = new JSONObject(UnityPlayer.messages.get(0)[2]);
        assertEquals(BpConstant.ACT_GSD_RED_DOT, answer.getInt("act"));
        assertEquals(BpConstant.SUCCESS, answer.getInt("result"));
        assertEquals(0, answer.getJSONObject("data").length());
    }

    @Test
    public void communityWindowOpensAndCloses() {
        GsdSdkPlatform gsd = GsdSdkPlatform.getInstance();
        bridge.GSDOpenWindow();
        assertTrue(gsd.entranceShown);
        bridge.GSDCancelWindow();
        assertFalse(gsd.entranceShowFlag || gsd.entranceShown);
        bridge.openGSD();
        assertTrue(gsd.mainPageOpen);
    }

    @Test
    public void carrierFollowsTheOperatorCode() {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        String[][] cases = {{"460021234567890", "1"}, {"460061234567890", "2"}, {"460051234567890", "3"}, {"310260000000000", "0"}};
        for (String[] c : cases) {
            phone.setSubscriberId(c[0]);
            assertEquals(c[0], Integer.parseInt(c[1]), bridge.getCarrier());
        }
        // no IMSI: the network operator decides
        phone.setSubscriberId(null);
        phone.setNetworkOperator("46007");
        assertEquals(1, bridge.getCarrier());
        phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals(0, bridge.getCarrier());
    }

    @Test
    public void deviceCallsAnswerFromTheDevice() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertEquals("a1b2c3d4e5f60718", bridge.getUDID());
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
        assertEquals("460001234567890", bridge.getIMSI());
        assertEquals("0", bridge.GetChannelId());
        assertEquals(Build.VERSION.RELEASE, bridge.getAndroidVer());
        assertEquals(Build.MODEL, bridge.getDeviceModel());
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("a4:5e:60:c2:11:07");
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals("a4:5e:60:c2:11:07", bridge.getMac());
        String ip = bridge.getIP();
        assertTrue(ip, ip == null || !InetAddress.getByName(ip.split("%")[0]).isLoopbackAddress());

        bridge.CallNumber("10086");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());

        bridge.CopyToClipboard("invite-42");
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // the PNG signature starts the picture's bytes
        assertTrue(bridge.TestImg().startsWith("-119,80,78,71,"));

        activity.showToastTips("网络异常");
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(tips).getTitle().toString());
        assertEquals("网络异常", shadowOf(tips).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
    @Test
    public void analyticsCallsReachTheServerAsReports() {
        bridge.dlogLoadingComplete(1234);
        bridge.dlogLoginGame("u100", "Hero");
        bridge.dlogBuy(3, 301, 2, 7, 500, 1500, 9, "shop");
        bridge.dlogPay(6, 160, 60, "gems");
        bridge.dlogCustomEvent("b1", "boss", "won 冷兔", "x=1&y=2");
        bridge.dlogRound(5, 2, 900, 61, 3, 4, 1, "r");
        await("LoadingCompleted", "loadingTime", "1234");
        await("EnterCompletedFlow", "gameSvrId", "01", "zoneId", "01", "roleId", "Hero", "level", "20", "vGameUsersid", "u100");
        await("ItemMoneyFlow", "iGoodsType", "3", "iGoodsId", "301", "count", "2", "iMoney", "500", "level", "9", "iMoneyType", "20", "extStr1", "shop");
        await("ItemFlow", "afterCount", "7", "count", "2", "reason", "10", "subReason", "0", "addOrReduce", "0");
        await("MoneyFlow", "addOrReduce", "1", "afterMoney", "1500", "iMoney", "500", "iMoneyType", "1", "reason", "4", "subReason", "44");
        await("MoneyFlow", "iMoneyType", "99", "iMoney", "60", "reason", "1", "subReason", "11", "extStr1", "gems");
        await("MoneyFlow", "iMoneyType", "1", "iMoney", "6", "afterMoney", "160", "reason", "2", "subReason", "22");
        await("CustomEventFlow", "eventId", "b1", "eventParam", "boss", "eventParamValue", "won 冷兔", "extStr1", "x=1&y=2");
        await("RoundFlow", "battleID", "5", "battleType", "2", "roundScore", "900", "roundTime", "61", "result", "3", "rank", "4", "gold", "1");
    }

    private void await(String event, String... params) {
        CalbeDexV2APITest.await(server, CalbeDexV2API.PATH_FLOW, event, params);
    }
}
