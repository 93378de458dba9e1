package com.ixlavik.android.ct.acy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.acying.dsms.DSms;
import com.ellania.lengtoo3d.BpConstant;
import com.ellania.lengtoo3d.ShadowNativeActivity;
import com.ixlavik.android.PayTestSupport;
import com.ixlavik.lib.internal.IxlavikCache;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** China Telecom SMS pay (method 7, pay=ct) from PayDS, with the SDK's confirm dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class CtAcyPayTest {

    private PayTestSupport host;

    @Before
    public void start() {
        host = new PayTestSupport();
        // a China Telecom build: SMS first, the CT method the only one offered
        IxlavikCache.get().putConfig("pay", "ct");
        IxlavikCache.get().putConfig("third_pay_program_config", "1");
        IxlavikCache.get().put("supported_p_list", 0x10L);
    }

    @After
    public void stop() {
        host.stop();
    }

    private AlertDialog confirm(String identifier) {
        host.bridge.PayDS("{\"productId\":\"" + identifier + "\"}");
        host.startedPaymentScreen();
        PayTestSupport.waitFor("the confirm dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void confirmDialogSendsUnpaidByDefaultCancelEndsAndPaidSucceeds() throws Exception {
        AlertDialog dialog = confirm("lengtoo3d.coins.120");
        assertEquals("购买120金币,您将购买2.0元,，点击确定将发送短信", shadowMessage(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JSONObject answer = host.answer(BpConstant.ACT_PAY);
        assertEquals(BpConstant.FAIL, answer.getInt("result"));
        assertEquals(7, answer.getJSONObject("data").getInt("paymentType"));

        confirm("lengtoo3d.coins.120").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(BpConstant.FAIL, host.answer(BpConstant.ACT_PAY).getInt("result"));

        DSms.nextPaid = true;
        confirm("lengtoo3d.coins.120").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answer = host.answer(BpConstant.ACT_PAY);
        assertEquals(BpConstant.SUCCESS, answer.getInt("result"));
        assertEquals("lengtoo3d.coins.120", answer.getJSONObject("data").getString("productCode"));
        assertTrue(!DSms.nextPaid);
    }

    private static String shadowMessage(AlertDialog dialog) {
        return String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage());
    }
}
