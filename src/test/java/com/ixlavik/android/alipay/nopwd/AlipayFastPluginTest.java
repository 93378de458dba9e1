package com.ixlavik.android.alipay.nopwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.alipay.sdk.app.PayTask;
import com.ellania.lengtoo3d.BpConstant;
import com.ellania.lengtoo3d.ShadowNativeActivity;
import com.gamesvc.GameServer;
import com.gamesvc.PayApi;
import com.gamesvc.PayMethodsApi;
import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.MethodTestHost;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Alipay no-password pay (method 157): the agreement (query, SMS sign, verify, unsign) and PayDS with it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class AlipayFastPluginTest {

    private MethodTestHost host;
    private final LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<String>();
    private final Ixlavik.PaymentListener listener = new Ixlavik.PaymentListener() {
        @Override
        public void onSuccess(String result) {
            answers.add("ok " + result);
        }

        @Override
        public void onFail(String result) {
            answers.add("fail " + result);
        }
    };

    @Before
    public void start() {
        PayTask.nextResult = null;
        host = new MethodTestHost("f1");
        host.offer(0x20000L);
    }

    @After
    public void stop() {
        PayTask.nextResult = null;
        host.stop();
    }

    private String answer() throws InterruptedException {
        String a = answers.poll(10, TimeUnit.SECONDS);
        MethodTestHost.idle();
        return a;
    }

    private boolean fastUser() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ixlavik_p", 0).getBoolean("isAlipayFastUser", false);
    }

    @Test
    public void payNeedsTheAgreementSignedInAlipay() throws Exception {
        // not signed: the sign page opens; Alipay answers cancelled
        host.payDS("lengtoo3d.unlock");
        MethodTestHost.tap(MethodTestHost.dialogWith("确认支付"), "确认支付");
        assertEquals(BpConstant.FAIL, host.payAnswer().getInt("result"));
        assertEquals(1, host.server.requests("alipay_fast_pay").size());

        // signed in Alipay: the server deducts the order, the result page's button ends the purchase
        PayTask.nextResult = "resultStatus={9000};memo={};result={}";
        host.payDS("lengtoo3d.unlock");
        MethodTestHost.tap(MethodTestHost.dialogWith("确认支付"), "确认支付");
        MethodTestHost.tap(MethodTestHost.dialogWith("完成"), "完成");
        assertEquals(BpConstant.SUCCESS, host.payAnswer().getInt("result"));
        List<PayApi.Order> orders = PayApi.orders(host.server);
        String paid = null;
        for (PayApi.Order o : orders) {
            if (PayMethodsApi.deducted(host.server, o.orderNo)) {
                paid = o.orderNo;
            }
        }
        assertTrue(paid != null);
        MethodTestHost.waitFor("the no-password user flag", this::fastUser);

        // the agreement holds: the next purchase is deducted without signing
        host.payDS("lengtoo3d.coins.60");
        MethodTestHost.tap(MethodTestHost.dialogWith("确认支付"), "确认支付");
        MethodTestHost.tap(MethodTestHost.dialogWith("完成"), "完成");
        assertEquals(BpConstant.SUCCESS, host.payAnswer().getInt("result"));
        List<GameServer.Request> deductions = host.server.requests("alipay_fast_pay");
        assertEquals(4, deductions.size());
        assertEquals(null, deductions.get(3).param("sign_info"));
    }

    @Test
    public void agreementQuerySignVerifyAndUnsign() throws Exception {
        Ixlavik.thirdPayAgreementQuery(157, listener);
        assertEquals("ok {\"status\":\"UNSIGNED\"}", answer());

        Ixlavik.thirdPayAgreementSign(157, "123", "f1@alipay.example", listener);
        assertEquals("fail invalid phone", answer());
        Ixlavik.thirdPayAgreementSign(157, "13800000000", "f1@alipay.example", listener);
        MethodTestHost.waitFor("the SMS code", () -> PayMethodsApi.ackNo(host.server, "f1") != null);
        Ixlavik.thirdPaySignAckVerify(157, "000000", listener);
        assertEquals("fail invalid ack_no", answer());
        Ixlavik.thirdPaySignAckVerify(157, PayMethodsApi.ackNo(host.server, "f1"), listener);
        MethodTestHost.waitFor("the agreement", () -> PayMethodsApi.ackNo(host.server, "f1") == null);
        Ixlavik.thirdPayAgreementQuery(157, listener);
        assertEquals("ok {\"status\":\"NORMAL\"}", answer());
        MethodTestHost.waitFor("the no-password user flag", this::fastUser);

        // unsign from the confirm dialog's link; a second unsign finds no agreement
        host.payDS("lengtoo3d.unlock");
        Dialog confirm = MethodTestHost.dialogWith("确认支付");
        MethodTestHost.tap(confirm, "解约");
        MethodTestHost.tap(MethodTestHost.dialogWith("确定解约"), "确定解约");
        MethodTestHost.waitFor("the unsign toast", () -> "解约成功".equals(ShadowToast.getTextOfLatestToast()));
        MethodTestHost.waitFor("the no-password user flag cleared", () -> !fastUser());
        MethodTestHost.tap(confirm, "解约");
        MethodTestHost.tap(MethodTestHost.dialogWith("确定解约"), "确定解约");
        MethodTestHost.waitFor("the failed unsign toast", () -> "解约失败".equals(ShadowToast.getTextOfLatestToast()));
        MethodTestHost.tap(confirm, "关闭");
        assertEquals(BpConstant.FAIL, host.payAnswer().getInt("result"));
    }

    @Test
    public void failureDialogShowsTheMessageUntilDismissed() {
        Activity activity = host.game.get();
        Dialog dialog = AlipayFailDialog.getInstance().createDialog(activity, "支付失败: 签约未完成");
        dialog.show();
        MethodTestHost.tap(MethodTestHost.dialogWith("支付失败: 签约未完成"), "确定");
        assertFalse(dialog.isShowing());
    }
}
