package com.ixlavik.android.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ellania.lengtoo3d.BpConstant;
import com.ellania.lengtoo3d.ShadowNativeActivity;
import com.ixlavik.android.PayTestSupport;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.plugin.PluginManager;

import java.util.HashMap;

import mm.sms.purchasesdk.SMSPurchase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** China Mobile MM (method 37): the SDK's init at the game's start, and SMS pay from PayDS. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class SmsMmPayTest {

    private PayTestSupport host;

    @Before
    public void start() {
        SmsMmPlugin.initialized = false;
        host = new PayTestSupport();
        // an MM build on the aggregated SDK (is_lysdk), SMS first, MM the only method offered
        IxlavikCache.get().putConfig("pay", "mm");
        IxlavikCache.get().putConfig("is_lysdk", "true");
        IxlavikCache.get().putConfig("third_pay_program_config", "1");
        IxlavikCache.get().put("supported_p_list", 0x2L);
    }

    @After
    public void stop() {
        host.stop();
    }

    private JSONObject pay(String identifier) throws Exception {
        host.bridge.PayDS("{\"productId\":\"" + identifier + "\"}");
        host.startedPaymentScreen();
        return host.answer(BpConstant.ACT_PAY);
    }

    @Test
    public void initAtStartThenSmsPayCancelledByDefaultPaidWhenSet() throws Exception {
        SmsMmPlugin mm = (SmsMmPlugin) PluginManager.getInstance((Context) null).getPlugin("pay_mm");
        assertTrue(mm.isInitialized());

        JSONObject answer = pay("lengtoo3d.coins.120");
        assertEquals(BpConstant.FAIL, answer.getInt("result"));

        SMSPurchase.nextPaid = true;
        answer = pay("lengtoo3d.coins.120");
        assertEquals(BpConstant.SUCCESS, answer.getInt("result"));
        assertEquals(37, answer.getJSONObject("data").getInt("paymentType"));
        assertFalse(SMSPurchase.nextPaid);
    }

    @Test
    public void payCodesAreDecodedAndSmsSdkIsOfferedOnlyOnTheAggregatedSdk() {
        assertEquals("30000000000001", MmConfigHelper.decode("MzAwMDAwMDAwMDAwMDE="));
        SmsMmPlugin mm = (SmsMmPlugin) PluginManager.getInstance((Context) null).getPlugin("pay_mm");
        assertTrue(mm.isEnabled());
        HashMap<String, Object> config = new HashMap<String, Object>();
        config.put("pluginName", "pay_mm");
        assertFalse(mm.shouldFilter(config));
        IxlavikCache.get().putConfig("is_lysdk", "false");
        assertTrue(mm.shouldFilter(config));
    }
}
