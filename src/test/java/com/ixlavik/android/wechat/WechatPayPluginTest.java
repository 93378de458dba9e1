package com.ixlavik.android.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellania.lengtoo3d.BpConstant;
import com.ellania.lengtoo3d.ShadowNativeActivity;
import com.gamesvc.PayApi;
import com.ixlavik.android.MethodTestHost;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** WeChat pay (method 79) through PayDS: the server's prepay order to WeChat, its answer through WXPayEntryActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class WechatPayPluginTest {

    private static final String ENTRY = "com.ellania.lengtoo3d.wxapi.WXPayEntryActivity";
    private MethodTestHost host;

    @Before
    public void start() {
        WXAPIFactory.reset();
        host = new MethodTestHost("w1");
        host.offer(0x40L);
    }

    @After
    public void stop() {
        WXAPIFactory.reset();
        host.stop();
    }

    @Test
    public void cancelledByDefaultPaidWhenWechatSaysSo() throws Exception {
        WXAPIFactory.installed = true;
        host.payDS("lengtoo3d.coins.60");
        host.start(ENTRY);
        JSONObject answer = host.payAnswer();
        assertEquals(BpConstant.FAIL, answer.getInt("result"));
        PayReq req = (PayReq) WXAPIFactory.sent.get(0);
        String orderNo = PayApi.orders(host.server).get(0).orderNo;
        assertEquals("wx" + orderNo, req.prepayId);
        assertEquals("1900000109", req.partnerId);
        assertEquals("lengtoo3d.coins.60",
                RuntimeEnvironment.getApplication().getSharedPreferences("ixlavik_p", 0).getString("identifier_wechat", null));

        WXAPIFactory.answer = 0;
        host.payDS("lengtoo3d.coins.60");
        host.start(ENTRY);
        answer = host.payAnswer();
        assertEquals(BpConstant.SUCCESS, answer.getInt("result"));
        MethodTestHost.waitFor("the purchase report", () -> PayApi.orders(host.server).stream().anyMatch(o -> o.paid));
    }

    @Test
    public void notInstalledFails() throws Exception {
        host.payDS("lengtoo3d.coins.60");
        JSONObject answer = host.payAnswer();
        assertEquals(BpConstant.FAIL, answer.getInt("result"));
        assertTrue(WXAPIFactory.lastAnswer == null);
    }
}
