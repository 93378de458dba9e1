package com.ixlavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ellania.lengtoo3d.ShadowNativeActivity;
import com.gamesvc.PayApi;
import com.ixlavik.android.frame.TestPayPlugin;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.ThirdPayPaymentAbstract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Ixlavik's questions and orders the game asks without the payment screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class IxlavikQueriesTest {

    private PayTestSupport host;
    private final List<String> answers = Collections.synchronizedList(new ArrayList<String>());

    /** A no-password method: the agreement is NORMAL until unsigned. */
    public static class AgreementPlugin extends ThirdPayPaymentAbstract {
        static boolean signed = true;

        @Override
        protected void onInitialize(Context context) {
        }

        @Override
        public void pay(HashMap<String, Object> params, PluginResultHandler handler) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
        }

        @Override
        public void thirdPayAgreementQuery(PluginResultHandler cb) {
            cb.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, signed ? "{\"status\":\"NORMAL\"}" : "{\"status\":\"NONE\"}"));
        }

        @Override
        public void thirdPayAgreementSign(String phone, String loginId, PluginResultHandler cb) {
        }

        @Override
        public void thirdPaySignAckVerify(String ackNo, PluginResultHandler cb) {
        }

        @Override
        public void thirdPayAgreementunsign(PluginResultHandler cb) {
            signed = false;
            cb.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, "unsigned"));
        }
    }

    @Before
    public void start() {
        host = new PayTestSupport();
        Ixlavik.registerPaymentPlugin(host.activity(), TestPayPlugin.class, PayTestSupport.method(901, "pay_test", true, 50, 0x100000L));
        host.login("q1");
    }

    @After
    public void stop() {
        host.stop();
    }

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

    private String next() {
        PayTestSupport.waitFor("an answer", () -> !answers.isEmpty());
        return answers.remove(0);
    }

    @Test
    public void predictionsAndProductFacts() throws Exception {
        Ixlavik.getPredictPayment("lengtoo3d.coins.60", listener);
        assertEquals("ok {\"method_id\":\"901\",\"name\":\"pay_test\"}", next());
        Ixlavik.getPredictPayment("no.such.product", listener);
        assertTrue(next().startsWith("fail {\"error_code\":\"404\""));
        Ixlavik.isSupportSms("lengtoo3d.coins.60", listener);
        assertEquals("ok false", next());
        assertTrue(Ixlavik.hasPaymentMethod("lengtoo3d.coins.60"));
        assertTrue(!Ixlavik.isSmsUser("lengtoo3d.coins.60"));
        Ixlavik.isAvailablePayment(host.activity(), 901, listener);
        assertEquals("ok {\"method_id\":\"901\",\"is_enable\":\"true\"}", next());

        final Ixlavik.Product[] product = {null};
        Ixlavik.getProductInfoByIdentifier("lengtoo3d.unlock", new Ixlavik.ProductListener() {
            @Override
            public void onGetProductInfoSuccessed(Ixlavik.Product p) {
                product[0] = p;
            }

            @Override
            public void onGetProductInfoFail(String error) {
            }
        });
        PayTestSupport.waitFor("the product", () -> product[0] != null);
        assertEquals("完整版", product[0].name);
        assertEquals(6.0f, product[0].price, 0.001f);
    }

    @Test
    public void givensAndPreInfoComeFromTheServer() throws Exception {
        PayTestSupport.waitFor("the givens", () -> !"[]".equals(Ixlavik.getGivensForProduct("lengtoo3d.unlock")));
        assertEquals("[{\"name\":\"coins\",\"count\":100.0}]", Ixlavik.getGivensForProduct("lengtoo3d.unlock"));
        assertEquals("[]", Ixlavik.getGivensForProduct("lengtoo3d.coins.60"));
        final String[] all = {null};
        Ixlavik.getGivensListForProduct(new Ixlavik.IxlavikCallBack() {
            @Override
            public void onSucceeded(String result) {
                all[0] = result;
            }

            @Override
            public void onFailed(String error) {
                all[0] = "failed";
            }
        });
        PayTestSupport.waitFor("all givens", () -> all[0] != null);
        assertEquals(1, new JSONArray(all[0]).getJSONObject(0).getJSONArray("lengtoo3d.unlock").length());

        Ixlavik.getPayPreInfo(host.activity(), listener);
        String pre = next();
        assertTrue(pre, pre.startsWith("ok {\"player_id\":\"q1\""));
    }

    @Test
    public void orderRedeemOwnershipAndAgreement() throws Exception {
        final Map<String, Object> order = new HashMap<String, Object>();
        Ixlavik.createOrder(host.activity(), 901, "lengtoo3d.coins.60", "extra", null, "s1", 1f, new Ixlavik.OrderCallback() {
            @Override
            public void onOrderCreated(Map<String, Object> orderParams) {
                order.putAll(orderParams);
            }

            @Override
            public void onFailed(String error) {
                order.put("error", error);
            }
        });
        PayTestSupport.waitFor("the order", () -> !order.isEmpty());
        assertEquals(PayApi.orders(host.server).get(0).orderNo, order.get("order_no"));
        assertEquals("2", PayApi.orders(host.server).get(0).productId);

        final List<String> redeemed = Collections.synchronizedList(new ArrayList<String>());
        Ixlavik.RedeemListener redeem = new Ixlavik.RedeemListener() {
            @Override
            public void onRedeemSucceed(String result) {
                redeemed.add("ok " + result);
            }

            @Override
            public void onRedeemFail(String error) {
                redeemed.add("fail " + error);
            }
        };
        PayApi.addRedeemCode(host.server, "LT3D-1", "{\"gift\":\"coins\"}");
        Ixlavik.getRedeemResult(host.activity(), "LT3D-1", redeem);
        Ixlavik.getRedeemResult(host.activity(), "LT3D-1", redeem);
        PayTestSupport.waitFor("two redeem answers", () -> redeemed.size() == 2);
        // a code gives its gift once
        assertTrue(redeemed.contains("ok {\"gift\":\"coins\"}"));
        assertTrue(redeemed.contains("fail invalid code"));

        Ixlavik.isOwnProudct("lengtoo3d.unlock", "s1", listener);
        assertEquals("ok false", next());

        Ixlavik.registerPaymentPlugin(host.activity(), (Class) AgreementPlugin.class, PayTestSupport.method(903, "pay_agree", true, 1, 0x800000L));
        AgreementPlugin.signed = true;
        Ixlavik.thirdPayAgreementQuery(903, listener);
        assertEquals("ok {\"status\":\"NORMAL\"}", next());
        Ixlavik.thirdPayAgreementunsign(903, listener);
        Ixlavik.thirdPayAgreementQuery(903, listener);
        assertEquals("ok {\"status\":\"NONE\"}", next());
        Ixlavik.thirdPayAgreementQuery(999, listener);
        assertEquals("fail Unsupport 999", next());
    }

    @Test
    public void subscriptionQueryAndCloseAnswerTheServerText() {
        final List<String> texts = Collections.synchronizedList(new ArrayList<String>());
        Ixlavik.PurchaseCallback cb = new Ixlavik.PurchaseCallback() {
            @Override
            public void onPurchaseSucceeded(String text) {
                texts.add(text);
            }

            @Override
            public void onPurchaseFailed(String productId, String errorMsg) {
                texts.add("failed " + errorMsg);
            }
        };
        Ixlavik.subscriptionquery(host.activity(), "lengtoo3d.unlock", Ixlavik.SUBSCRIPTION_WECHAT, cb);
        Ixlavik.subscriptionclose(host.activity(), "lengtoo3d.unlock", Ixlavik.SUBSCRIPTION_ALIPAY, cb);
        PayTestSupport.waitFor("two answers", () -> texts.size() == 2);
        assertTrue(texts.contains("{\"subscribed\":false}"));
        assertTrue(texts.contains("{\"closed\":false}"));
        assertEquals(1, host.server.requests("get_wx_sub_record").size());
        assertEquals("1", host.server.requests("close_alipay_deduction").get(0).param("product_id"));
    }
}
