package com.ixlavik.android.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.ellania.lengtoo3d.BpConstant;
import com.ellania.lengtoo3d.ShadowNativeActivity;
import com.gamesvc.PayApi;
import com.ixlavik.android.MethodTestHost;
import com.ixlavik.lib.bigdata.PayUserMaturityManager;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.utils.SdcardBasicConfig;

import java.security.KeyPairGenerator;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Alipay (method 31) through PayDS: the company, the signed order string, PayTask's answer; the mature-user check. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class AlipayPluginTest {

    private MethodTestHost host;

    @Before
    public void start() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        AlipayKeys.partners = new String[] {"2088000000000001"};
        AlipayKeys.sellerIds = new String[] {"pay@lengtoo3d.example"};
        AlipayKeys.privateKeys = new String[] {Base64.encodeToString(gen.generateKeyPair().getPrivate().getEncoded(), Base64.NO_WRAP)};
        RuntimeEnvironment.getApplication().getSharedPreferences("s_company_mini_config", 0).edit().clear().commit();
        PayTask.nextResult = null;
        host = new MethodTestHost("a1");
        host.offer(0x1L);
    }

    @After
    public void stop() {
        PayTask.nextResult = null;
        host.stop();
    }

    @Test
    public void unpaidFailsAndPaidSucceeds() throws Exception {
        host.payDS("lengtoo3d.unlock");
        JSONObject answer = host.payAnswer();
        assertEquals(BpConstant.FAIL, answer.getInt("result"));
        assertEquals(1, host.server.requests("alipay_company").size());

        PayTask.nextResult = "resultStatus={9000};memo={};result={partner=\"2088000000000001\"&total_fee=\"6.0\"&success=\"true\"}";
        host.payDS("lengtoo3d.unlock");
        answer = host.payAnswer();
        assertEquals(BpConstant.SUCCESS, answer.getInt("result"));
        assertEquals(31, answer.getJSONObject("data").getInt("paymentType"));
        // the company came from the cache this time
        assertEquals(1, host.server.requests("alipay_company").size());
        List<PayApi.Order> orders = PayApi.orders(host.server);
        assertEquals(2, orders.size());
        MethodTestHost.waitFor("the purchase report", () -> {
            for (PayApi.Order o : PayApi.orders(host.server)) {
                if (o.paid) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void alipayErrorAndSignErrorFail() throws Exception {
        PayTask.nextResult = "resultStatus={4000};memo={系统繁忙};result={}";
        host.payDS("lengtoo3d.unlock");
        JSONObject answer = host.payAnswer();
        assertEquals(BpConstant.FAIL, answer.getInt("result"));
        assertEquals("resultStatus: 4000 or sign error", answer.getJSONObject("data").getString("msg"));

        String key = AlipayKeys.privateKeys[0];
        AlipayKeys.privateKeys = new String[] {"not a key"};
        host.payDS("lengtoo3d.unlock");
        answer = host.payAnswer();
        AlipayKeys.privateKeys = new String[] {key};
        assertEquals(BpConstant.FAIL, answer.getInt("result"));
        assertEquals("sign error", answer.getJSONObject("data").getString("msg"));
    }

    @Test
    public void matureUserCheckUsesTheServersDataAndConfig() {
        AlipayUserMaturity check = new AlipayUserMaturity();
        check.getFlagForServer(RuntimeEnvironment.getApplication());
        PayUserMaturityManager.getInstance().register("31", check);
        // the default rule: pay_flag 1, sign_kj_flag 1, level A1/A2, 6-month count 低/中/高
        assertTrue(PayUserMaturityManager.getInstance().isMatureUser(RuntimeEnvironment.getApplication(), "31"));
        IxlavikCache.get().putConfig("alipay_maturity_config.pay_suc_cnt_game_6_m_flag", ",高,");
        assertFalse(PayUserMaturityManager.getInstance().isMatureUser(RuntimeEnvironment.getApplication(), "31"));
        IxlavikCache.get().putConfig("alipay_maturity_config.pay_suc_cnt_game_6_m_flag", ",中,高,");
        assertTrue(PayUserMaturityManager.getInstance().isMatureUser(RuntimeEnvironment.getApplication(), "31"));
        assertTrue(SdcardBasicConfig.newInstance().getString("ali_maturity_info").length() > 0);
    }
}
