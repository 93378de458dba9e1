/*
 * Stand-in for the payment server's side of the payment methods (com.ixlavik.android.alipay, wechat, ylpay), not
 * project code. Installed by GameServer.start() after PayApi. It adds to each order PayApi makes the method's pay data
 * (WeChat 79: the prepay order; PayEco 44: the signed "extra"), and answers the Alipay company, the Alipay user data
 * and the Alipay no-password agreement: query, SMS sign (the code goes to the player's phone: ackNo reads it),
 * verify, unsign, and the deduction of an order, which only a NORMAL agreement pays. An agreement signed in the
 * Alipay app counts once Alipay's side (the PayTask stand-in) saw the sign request answered 9000.
 */
package com.gamesvc;

import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;

public final class PayMethodsApi {

    private static final Map<GameServer, PayMethodsApi> STATES = new WeakHashMap<GameServer, PayMethodsApi>();

    /** player id -> agreement status NORMAL / UNSIGNED */
    private final Map<String, String> agreements = new HashMap<String, String>();
    /** player id -> the code sent to the phone, while a sign waits for it */
    private final Map<String, String> acks = new HashMap<String, String>();
    /** orders deducted through an agreement */
    private final Set<String> deducted = new HashSet<String>();
    private final GameServer server;
    private int nextAck = 318201;

    private PayMethodsApi(GameServer server) {
        this.server = server;
    }

    public static void install(GameServer server) {
        PayMethodsApi api = new PayMethodsApi(server);
        synchronized (STATES) {
            STATES.put(server, api);
        }
        final GameServer.Route orders = server.routeOf("payments/create_order");
        server.route("payments/create_order", r -> withPayData(r, orders.answer(r)));
        server.route("alipay_company", r -> new GameServer.Reply(200, "{\"result\":{\"company\":0}}"));
        server.route("alipay_user_maturity", r -> new GameServer.Reply(200, "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<alipay><is_success>T</is_success><response><mob_pay_ability_level>A1</mob_pay_ability_level>"
                + "<pay_flag>1</pay_flag><pay_kj_flag>1</pay_kj_flag><pay_suc_amt_game_6_m_sum_level>2</pay_suc_amt_game_6_m_sum_level>"
                + "<pay_suc_cnt_game_6_m_flag>中</pay_suc_cnt_game_6_m_flag><pay_suc_cnt_game_6_m_sum_level>2</pay_suc_cnt_game_6_m_sum_level>"
                + "<sign_kj_flag>1</sign_kj_flag><trd_sy_user_flag>0</trd_sy_user_flag><mob_client_user_flag>1</mob_client_user_flag>"
                + "</response></alipay>"));
        server.route("alipay_agreement_query", api::query);
        server.route("alipay_agreement_sign", api::sign);
        server.route("alipay_agreement_verify", api::verify);
        server.route("alipay_agreement_unsign", api::unsign);
        server.route("alipay_fast_pay", api::deduct);
    }

    private static PayMethodsApi of(GameServer server) {
        synchronized (STATES) {
            return STATES.get(server);
        }
    }

    /** The code the SMS sign sent to the player's phone (what the player reads), or null. */
    public static String ackNo(GameServer server, String playerId) {
        PayMethodsApi api = of(server);
        synchronized (api) {
            return api.acks.get(playerId);
        }
    }

    /** Whether the order was paid through the player's no-password agreement. */
    public static boolean deducted(GameServer server, String orderNo) {
        PayMethodsApi api = of(server);
        synchronized (api) {
            return api.deducted.contains(orderNo);
        }
    }

    private static GameServer.Reply withPayData(GameServer.Request r, GameServer.Reply reply) {
        if (reply.status != 200) {
            return reply;
        }
        try {
            JSONObject order = new JSONObject(new String(reply.body, "UTF-8"));
            String orderNo = order.getString("order_no");
            String method = r.param("method_id");
            JSONObject payment = new JSONObject();
            if ("79".equals(method)) {
                payment.put("appid", "wx-pay-app");
                payment.put("partnerid", "1900000109");
                payment.put("prepayid", "wx" + orderNo);
                payment.put("package", "Sign=WXPay");
                payment.put("noncestr", Integer.toHexString(orderNo.hashCode()));
                payment.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                payment.put("sign", Integer.toHexString(("wx" + orderNo).hashCode()));
            } else if ("44".equals(method)) {
                JSONObject extra = new JSONObject();
                extra.put("RetCode", "0000");
                extra.put("RetMsg", "下单成功");
                extra.put("Version", r.param("payeco_version") != null ? r.param("payeco_version") : "2.0.0");
                extra.put("MerchantId", "502050000001");
                extra.put("MerchOrderId", orderNo);
                extra.put("Amount", order.opt("price"));
                extra.put("OrderId", "PE" + orderNo);
                extra.put("Sign", Integer.toHexString(("PE" + orderNo).hashCode()));
                payment.put("extra", extra.toString());
            } else {
                return reply;
            }
            order.put("result", new JSONObject().put("payment", payment));
            return new GameServer.Reply(200, order.toString());
        } catch (Exception e) {
            return new GameServer.Reply(500, String.valueOf(e));
        }
    }

    private synchronized String agreement(String playerId) {
        String status = agreements.get(playerId);
        return status != null ? status : "UNSIGNED";
    }

    private synchronized GameServer.Reply query(GameServer.Request r) {
        return new GameServer.Reply(200, "{\"status\":\"" + agreement(r.param("player_id")) + "\"}");
    }

    private synchronized GameServer.Reply sign(GameServer.Request r) {
        String phone = r.param("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return new GameServer.Reply(400, "{\"err_code\":400,\"err_detail\":\"invalid phone\"}");
        }
        acks.put(r.param("player_id"), String.valueOf(nextAck++));
        return new GameServer.Reply(200, "{\"status\":\"ACK_SENT\"}");
    }

    private synchronized GameServer.Reply verify(GameServer.Request r) {
        String ack = acks.get(r.param("player_id"));
        if (ack == null || !ack.equals(r.param("ack_no"))) {
            return new GameServer.Reply(400, "{\"err_code\":400,\"err_detail\":\"invalid ack_no\"}");
        }
        acks.remove(r.param("player_id"));
        agreements.put(r.param("player_id"), "NORMAL");
        return new GameServer.Reply(200, "{\"status\":\"NORMAL\"}");
    }

    private synchronized GameServer.Reply unsign(GameServer.Request r) {
        if (!"NORMAL".equals(agreement(r.param("player_id")))) {
            return new GameServer.Reply(400, "{\"err_code\":400,\"err_detail\":\"no agreement\"}");
        }
        agreements.put(r.param("player_id"), "UNSIGNED");
        return new GameServer.Reply(200, "{\"status\":\"UNSIGNED\"}");
    }

    private synchronized GameServer.Reply deduct(GameServer.Request r) {
        String player = r.param("player_id");
        String orderNo = r.param("order_id");
        boolean known = false;
        for (PayApi.Order o : PayApi.orders(server)) {
            known |= o.orderNo.equals(orderNo);
        }
        if (!known) {
            return new GameServer.Reply(404, "{\"err_code\":404,\"err_detail\":\"no such order\"}");
        }
        String signInfo = r.param("sign_info");
        if (signInfo != null && PayTask.isPaid(signInfo)) {
            agreements.put(player, "NORMAL");
        }
        if ("NORMAL".equals(agreement(player))) {
            deducted.add(orderNo);
            return new GameServer.Reply(200, "{\"status\":\"TRADE_SUCCESS\",\"trade_no\":\"T" + orderNo + "\"}");
        }
        if (signInfo != null) {
            return new GameServer.Reply(200, "{\"status\":\"SIGN_FAIL\",\"msg\":\"签约未完成\"}");
        }
        return new GameServer.Reply(200, "{\"status\":\"UNSIGNED\",\"sign_info\":\"service=\\\"alipay.dut.customer.agreement.page.sign\\\""
                + "&external_sign_no=\\\"" + player + "\\\"&sign_scene=\\\"INDUSTRY|GAME\\\"&order_id=\\\"" + orderNo + "\\\"\"}");
    }
}
