package com.ixlavik.android.ylpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ellania.lengtoo3d.BpConstant;
import com.ellania.lengtoo3d.ShadowNativeActivity;
import com.gamesvc.PayApi;
import com.ixlavik.android.MethodTestHost;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** PayEco card pay (method 44) through PayDS: the server's signed extra to the PayEco plugin, its answer by broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class YlpayChargePluginTest {

    private static final String PLUGIN = "com.payeco.android.plugin.PayecoPluginLoadingActivity";
    private MethodTestHost host;

    @Before
    public void start() {
        PayecoPluginLoadingActivity.nextRsp = null;
        PayecoPluginLoadingActivity.requests.clear();
        host = new MethodTestHost("y1");
        host.offer(0x4L);
    }

    @After
    public void stop() {
        PayecoPluginLoadingActivity.nextRsp = null;
        host.stop();
    }

    @Test
    public void cancelledByDefaultPaidWhenPayecoSaysSo() throws Exception {
        host.payDS("lengtoo3d.coins.400");
        host.start(PLUGIN);
        JSONObject answer = host.payAnswer();
        assertEquals(BpConstant.FAIL, answer.getInt("result"));
        // the plugin gets the server's order without RetCode/RetMsg
        JSONObject req = new JSONObject(PayecoPluginLoadingActivity.requests.get(0));
        assertEquals(PayApi.orders(host.server).get(0).orderNo, req.getString("MerchOrderId"));
        assertFalse(req.has("RetCode"));
        assertEquals("2.0.0", host.server.requests("payments/create_order").get(0).param("payeco_version"));

        PayecoPluginLoadingActivity.nextRsp = "{\"respCode\":\"0000\",\"respDesc\":\"交易成功\"}";
        host.payDS("lengtoo3d.coins.400");
        host.start(PLUGIN);
        answer = host.payAnswer();
        assertEquals(BpConstant.SUCCESS, answer.getInt("result"));

        PayecoPluginLoadingActivity.nextRsp = "{\"respCode\":\"E001\",\"respDesc\":\"卡余额不足\"}";
        host.payDS("lengtoo3d.coins.400");
        host.start(PLUGIN);
        assertEquals(BpConstant.FAIL, host.payAnswer().getInt("result"));
    }
}
