package com.ixlavik.android.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;

import com.ellania.lengtoo3d.BpConstant;
import com.ellania.lengtoo3d.ShadowNativeActivity;
import com.gamesvc.PayApi;
import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.PayTestSupport;
import com.ixlavik.android.frame.ui.IxlavikActivity;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.plugin.PluginResult;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** PayDS through Whale, the payment plugin and the payment screen, for each way the screen shows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class PaymentFlowTest {

    private PayTestSupport host;

    @Before
    public void start() {
        TestPayPlugin.next = PluginResult.Status.CANCEL;
        TestPayPlugin.payments.clear();
        host = new PayTestSupport();
    }

    @After
    public void stop() {
        host.stop();
    }

    private void register(int id, String plugin, boolean thirdParty, int priority, long flag) {
        Ixlavik.registerPaymentPlugin(host.activity(), TestPayPlugin.class,
                PayTestSupport.method(id, plugin, thirdParty, priority, flag));
        PayTestSupport.drain();
    }

    private ActivityController<IxlavikActivity> page;

    private JSONObject pay(String identifier, boolean screen) throws Exception {
        host.bridge.PayDS("{\"productId\":\"" + identifier + "\"}");
        if (screen) {
            page = host.startedPaymentScreen();
            JSONObject answer = host.answer(BpConstant.ACT_PAY);
            assertTrue(page.get().isFinishing());
            return answer;
        }
        return host.answer(BpConstant.ACT_PAY);
    }

    private int showType() {
        return page.get().getIntent().getIntExtra("show_type", -1);
    }

    private static android.widget.Button button(AlertDialog dialog, String text) {
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<android.view.View>();
        views.add(dialog.getWindow().getDecorView());
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v instanceof android.widget.Button && text.equals(((android.widget.Button) v).getText().toString())) {
                return (android.widget.Button) v;
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void directPayCancelledByDefaultEndsFailed() throws Exception {
        register(901, "pay_test", true, 50, 0x100000L);
        host.login("p1");
        JSONObject answer = pay("lengtoo3d.unlock", true);
        assertEquals(BpConstant.FAIL, answer.getInt("result"));
        assertEquals("901", TestPayPlugin.payments.get(0).get("methodid"));
        // the order was made on the server before paying, and stays unpaid
        List<PayApi.Order> orders = PayApi.orders(host.server);
        assertEquals(1, orders.size());
        assertEquals("1", orders.get(0).productId);
        assertEquals(false, orders.get(0).paid);
        assertEquals(orders.get(0).orderNo, TestPayPlugin.payments.get(0).get("order.id"));
    }

    @Test
    public void paidProductIsRecordedOwnedAndNotSoldTwice() throws Exception {
        register(901, "pay_test", true, 50, 0x100000L);
        host.login("p2");
        TestPayPlugin.next = PluginResult.Status.OK;
        JSONObject answer = pay("lengtoo3d.unlock", true);
        assertEquals(BpConstant.SUCCESS, answer.getInt("result"));

        Cursor c = PaymentPlugin.getInstance().getHandler().rawQuery("SELECT _method, _amount_paid FROM p_paid_records", null);
        assertTrue(c.moveToNext());
        assertEquals(901, c.getInt(0));
        assertEquals(6.0, c.getDouble(1), 0.001);
        c.close();
        assertTrue(Ixlavik.isProductPurchased("lengtoo3d.unlock"));
        PayTestSupport.waitFor("the purchase report", () -> PayApi.orders(host.server).get(0).paid);

        JSONObject again = pay("lengtoo3d.unlock", false);
        assertEquals(BpConstant.SUCCESS, again.getInt("result"));
        assertEquals("您已拥有该商品", again.getJSONObject("data").getString("msg"));
        assertEquals(1, TestPayPlugin.payments.size());
    }

    @Test
    public void unknownProductIsNotFound() throws Exception {
        JSONObject answer = pay("no.such.product", false);
        assertEquals(BpConstant.FAIL, answer.getInt("result"));
        assertEquals("未找到该商品", answer.getJSONObject("data").getString("msg"));
    }

    @Test
    public void selectDialogOffersTheMethodsAgainAfterACancel() throws Exception {
        register(901, "pay_test", true, 50, 0x100000L);
        register(902, "pay_test_sms", false, 60, 0x200000L);
        host.login("p3");
        host.bridge.PayDS("lengtoo3d.coins.60");
        page = host.startedPaymentScreen();
        assertEquals(3, showType());
        AlertDialog select = ShadowAlertDialog.getLatestAlertDialog();
        button(select, "pay_test_sms").performClick();
        PayTestSupport.waitFor("the payment", () -> TestPayPlugin.payments.size() == 1);
        PayTestSupport.drain();
        // cancelled: the choice stays open
        assertTrue(select.isShowing());
        select.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        JSONObject answer = host.answer(BpConstant.ACT_PAY);
        assertEquals(BpConstant.FAIL, answer.getInt("result"));
        assertEquals("902", TestPayPlugin.payments.get(0).get("methodid"));
    }

    @Test
    public void lastPaidMethodIsOfferedFirst() throws Exception {
        register(901, "pay_test", true, 50, 0x100000L);
        host.login("p4");
        TestPayPlugin.next = PluginResult.Status.OK;
        assertEquals(BpConstant.SUCCESS, pay("lengtoo3d.coins.60", true).getInt("result"));
        assertEquals(1, showType());
        assertEquals(BpConstant.FAIL, pay("lengtoo3d.coins.60", true).getInt("result"));
        assertEquals(4, showType());
        assertEquals(901, page.get().getIntent().getIntExtra("method", -1));
    }

    @Test
    public void onlineFirstProductTriesBothMethods() throws Exception {
        register(901, "pay_test", true, 50, 0x100000L);
        register(902, "pay_test_sms", false, 60, 0x200000L);
        PayApi.setOnlinePayFirst(host.server, "{\"lengtoo3d.coins.400\":\"300000\"}");
        host.login("p5");
        PayTestSupport.waitFor("the online-first products",
                () -> com.ixlavik.android.frame.methodcontrol.TwicePayConfig.getInstance().isNeedOnlinePayFirst("lengtoo3d.coins.400"));
        assertEquals(BpConstant.FAIL, pay("lengtoo3d.coins.400", true).getInt("result"));
        assertEquals(5, showType());
        assertEquals(2, TestPayPlugin.payments.size());
        assertEquals("901", TestPayPlugin.payments.get(0).get("methodid"));
        assertEquals("902", TestPayPlugin.payments.get(1).get("methodid"));
    }

    @Test
    public void fastUserPaysWithTheFastMethod() throws Exception {
        register(236, "pay_test_fast", true, 50, 0x400000L);
        host.login("p6");
        IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE).edit()
                .putBoolean("iswechatfast", true).commit();
        assertEquals(BpConstant.FAIL, pay("lengtoo3d.coins.60", true).getInt("result"));
        assertEquals(6, showType());
        assertEquals("236", TestPayPlugin.payments.get(0).get("methodid"));
    }

    @Test
    public void chargePageClosedEndsTheCharge() throws Exception {
        host.login("p7");
        final boolean[] finished = {false};
        final String[] order = {null};
        Ixlavik.showChargePage("lengtoo3d.coins.60", "s1", 0, new Ixlavik.ChargeCallback() {
            @Override
            public void onChargePageFinished() {
                finished[0] = true;
            }

            @Override
            public void onOrderCreated(String orderID, String productId, String productCount) {
                order[0] = orderID;
            }
        });
        page = host.startedPaymentScreen();
        assertEquals(2, showType());
        // the wait dialog (a ProgressDialog) shows until the charge methods arrive from the server
        PayTestSupport.waitFor("the charge methods", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog methods = ShadowAlertDialog.getLatestAlertDialog();
        button(methods, "支付宝");
        methods.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        leave.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PayTestSupport.waitFor("the end of the charge page", () -> finished[0]);
        assertEquals(null, order[0]);
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void onlineChargeReportsItsOrderThenItsEnd() throws Exception {
        register(901, "pay_test", true, 50, 0x100000L);
        host.login("p8");
        final List<String> events = new java.util.ArrayList<String>();
        TestPayPlugin.next = PluginResult.Status.CREATED_ORDER;
        Ixlavik.purchaseProduct("金币", 30f, "300金币", "role=7", "s1", 0, new Ixlavik.ChargeCallback() {
            @Override
            public void onChargePageFinished() {
                events.add("finished");
            }

            @Override
            public void onOrderCreated(String orderID, String productId, String productCount) {
                events.add("order " + orderID);
            }
        });
        page = host.startedPaymentScreen();
        PayTestSupport.waitFor("the order", () -> events.size() == 1);
        PayApi.Order order = PayApi.orders(host.server).get(0);
        assertEquals("order " + order.orderNo, events.get(0));
        assertTrue(order.productId.startsWith("2"));
        assertEquals("30.0", order.price);
        // the payment is still under way: the charge is kept in the purchase queue
        assertTrue(!page.get().isFinishing());

        com.google.gson.JsonObject paid = new com.google.gson.JsonObject();
        paid.addProperty("sms_statue", "-1");
        final com.ixlavik.lib.plugin.PluginResultHandler later = TestPayPlugin.handler;
        later.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, paid));
        PayTestSupport.waitFor("the end", () -> events.contains("finished"));
        Cursor c = PaymentPlugin.getInstance().getHandler().rawQuery("SELECT _code, _method, _amount FROM p_messages", null);
        assertTrue(c.moveToNext());
        assertEquals(-1, c.getInt(0));
        assertEquals(901, c.getInt(1));
        assertEquals(30.0, c.getDouble(2), 0.001);
        c.close();
    }
}
