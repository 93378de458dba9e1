package com.ixlavik.android.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ellania.lengtoo3d.BpConstant;
import com.ellania.lengtoo3d.ShadowNativeActivity;
import com.ixlavik.android.PayTestSupport;
import com.ixlavik.lib.internal.IxlavikCache;
import com.multimode_billing_sms.ui.MultiModePay;
import com.unicom.dcLoader.Utils;
import com.yj.YJPay;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** China Unicom (method 38, pay=cu) from PayDS: SMS pay, the monthly subscription, and the YJ aggregated SDK. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class UnicomPayTest {

    private PayTestSupport host;

    @Before
    public void start() {
        host = new PayTestSupport();
        // a China Unicom build: SMS first, the CU method the only one offered
        IxlavikCache.get().putConfig("pay", "cu");
        IxlavikCache.get().putConfig("third_pay_program_config", "1");
        IxlavikCache.get().put("supported_p_list", 0x8L);
    }

    @After
    public void stop() {
        host.stop();
    }

    private int pay(String identifier) throws Exception {
        host.bridge.PayDS("{\"productId\":\"" + identifier + "\"}");
        host.startedPaymentScreen();
        JSONObject answer = host.answer(BpConstant.ACT_PAY);
        return answer.getInt("result");
    }

    @Test
    public void smsPayCancelledByDefaultPaidWhenSet() throws Exception {
        assertEquals(BpConstant.FAIL, pay("lengtoo3d.coins.120"));
        assertEquals("购买已取消", ShadowToast.getTextOfLatestToast());
        MultiModePay.nextPaid = true;
        assertEquals(BpConstant.SUCCESS, pay("lengtoo3d.coins.120"));
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertFalse(MultiModePay.nextPaid);
    }

    @Test
    public void subscriptionGoesThroughTheSdkCommand() throws Exception {
        assertEquals(BpConstant.FAIL, pay("lengtoo3d.vip.month"));
        Utils.nextPaid = true;
        assertEquals(BpConstant.SUCCESS, pay("lengtoo3d.vip.month"));
        assertFalse(Utils.nextPaid);
    }

    @Test
    public void aggregatedSdkPaysAndSubscribesThroughYj() throws Exception {
        IxlavikCache.get().putConfig("is_lysdk", "true");
        assertEquals(BpConstant.FAIL, pay("lengtoo3d.coins.120"));
        assertEquals("UNIPAY", YJPay.lastIap);
        YJPay.nextPaid = true;
        assertEquals(BpConstant.SUCCESS, pay("lengtoo3d.vip.month"));
        assertEquals("UNIPAY_MONTH", YJPay.lastIap);
    }

    @Test
    public void modifiedSdkDriverFailsWithoutTheSdkFields() throws Exception {
        // use_cu_modify drives the SDK through its private fields; this SDK has none, so the payment fails
        IxlavikCache.get().putConfig("use_cu_modify", "true");
        MultiModePay.nextPaid = true;
        assertEquals(BpConstant.FAIL, pay("lengtoo3d.coins.120"));
        MultiModePay.nextPaid = false;
    }
}
