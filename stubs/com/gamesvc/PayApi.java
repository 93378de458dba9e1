/*
 * Stand-in for the payment server of the payment SDK (com.ixlavik), not project code. Installed by GameServer.start().
 * It keeps orders, paid products per player, redeem codes, gifts and subscriptions in memory and answers from them:
 * an order is created unpaid; only a purchase report (payments/report) marks it paid and the product owned.
 */
package com.gamesvc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class PayApi {

    /** An order the server made. */
    public static final class Order {
        public final String orderNo;
        public final String playerId;
        public final String productId;
        public final int methodId;
        public final String price;
        public boolean paid;

        Order(String orderNo, String playerId, String productId, int methodId, String price) {
            this.orderNo = orderNo;
            this.playerId = playerId;
            this.productId = productId;
            this.methodId = methodId;
            this.price = price;
        }
    }

    private static final Map<GameServer, PayApi> STATES = new WeakHashMap<GameServer, PayApi>();

    private final Map<String, Order> orders = new HashMap<String, Order>();
    /** player id + "/" + product id */
    private final Set<String> owned = new HashSet<String>();
    /** code -> gift text; a used code is removed */
    private final Map<String, String> redeemCodes = new HashMap<String, String>();
    /** player id -> subscribed product ids */
    private final Map<String, Set<String>> subscriptions = new HashMap<String, Set<String>>();
    private String givens = "{\"id\":\"g1\",\"expired\":" + (System.currentTimeMillis() + 7L * 24 * 3600 * 1000)
            + ",\"one_hit\":0,\"list\":[{\"product_identifier\":\"lengtoo3d.unlock\",\"purchased\":false,"
            + "\"gift\":[{\"name\":\"coins\",\"count\":100}]}]}";
    private String onlinePayFirst = "{}";
    private int nextOrder = 1;

    private PayApi() {
    }

    public static void install(GameServer server) {
        PayApi api = new PayApi();
        synchronized (STATES) {
            STATES.put(server, api);
        }
        server.route("payments/create_order", api::createOrder);
        server.route("payments/report", api::report);
        server.route("payments/givens", r -> api.text(api.givens));
        server.route("payments/redeem", api::redeem);
        server.route("payments/pre_info", api::preInfo);
        server.route("payments/charge_info", r -> new GameServer.Reply(200,
                "{\"notice_title\":\"\",\"notice_content\":\"\",\"balance\":\"-1\",\"methods\":[{\"id\":31,\"name\":\"支付宝\"},"
                        + "{\"id\":79,\"name\":\"微信支付\"}],\"discount\":{}}"));
        server.route("product_had_paid", api::productHadPaid);
        server.route("get_wx_sub_record", api::subscriptionQuery);
        server.route("alipay_query_deduction", api::subscriptionQuery);
        server.route("cancel_wx_sub_record", api::subscriptionClose);
        server.route("close_alipay_deduction", api::subscriptionClose);
        server.route("need_onlinepay_show", r -> api.text("{\"result\":" + api.onlinePayFirst + "}"));
        server.route("Paymentprofiles/onlinepay_show_times", r -> new GameServer.Reply(200, "{\"show_times\":0}"));
        server.route("Paymentprofiles/pay_discount", r -> new GameServer.Reply(200, "[]"));
        server.route("Paymentprofiles/online_pay_detected", r -> new GameServer.Reply(200, "{\"need_auth_pay_method\":false}"));
        server.route("Paymentprofiles/cashier_show_plans", r -> new GameServer.Reply(200,
                "{\"alipay_fast_presence\":0,\"alipay_fast_bug_status\":0,\"pay_plan\":0,\"alipay_fast_limit\":60}"));
        server.route("Paymentprofiles/alipay_fastpay_manage", r -> new GameServer.Reply(200,
                "{\"alipay_fast_presence\":0,\"alipay_fast_limit\":0}"));
        server.route("get_ldb_notice", r -> new GameServer.Reply(200, "{\"title\":\"\",\"content\":\"\"}"));
        server.route("user_alipay_mark", r -> new GameServer.Reply(200, "{\"result\":true}"));
    }

    private static PayApi of(GameServer server) {
        synchronized (STATES) {
            return STATES.get(server);
        }
    }

    /** Adds a redeem code that gives the gift text once. */
    public static void addRedeemCode(GameServer server, String code, String gift) {
        PayApi api = of(server);
        synchronized (api) {
            api.redeemCodes.put(code, gift);
        }
    }

    /** Sets the gifts answer (payments/givens). */
    public static void setGivens(GameServer server, String json) {
        PayApi api = of(server);
        synchronized (api) {
            api.givens = json;
        }
    }

    /** Sets which products must be paid online first: {"identifier":"hex method mask"}. */
    public static void setOnlinePayFirst(GameServer server, String json) {
        PayApi api = of(server);
        synchronized (api) {
            api.onlinePayFirst = json;
        }
    }

    /** The orders made so far. */
    public static List<Order> orders(GameServer server) {
        PayApi api = of(server);
        synchronized (api) {
            return new ArrayList<Order>(api.orders.values());
        }
    }

    private synchronized GameServer.Reply text(String body) {
        return new GameServer.Reply(200, body);
    }

    private synchronized GameServer.Reply createOrder(GameServer.Request r) {
        String productId = r.param("product_id");
        String method = r.param("method_id");
        if (productId == null || method == null) {
            return new GameServer.Reply(400, "{\"err_code\":400,\"err_detail\":\"product_id and method_id are needed\"}");
        }
        String orderNo = String.format("DD%08d", nextOrder++);
        String price = r.param("price") != null ? r.param("price") : "0";
        Order order = new Order(orderNo, r.param("player_id"), productId, Integer.parseInt(method), price);
        orders.put(orderNo, order);
        return new GameServer.Reply(200, "{\"order_no\":\"" + orderNo + "\",\"id\":\"" + orderNo + "\",\"price\":" + price
                + ",\"linkage\":" + method + ",\"partner\":\"\",\"payment_params\":\"\"}");
    }

    /** A paid order reported by the SDK: the order is paid and its product owned by the player. */
    private synchronized GameServer.Reply report(GameServer.Request r) {
        Order order = orders.get(r.param("order_id"));
        if (order == null) {
            return new GameServer.Reply(404, "{\"err_code\":404,\"err_detail\":\"no such order\"}");
        }
        order.paid = true;
        owned.add(order.playerId + "/" + order.productId);
        return new GameServer.Reply(200, "{\"result\":true}");
    }

    private synchronized GameServer.Reply productHadPaid(GameServer.Request r) {
        boolean paid = owned.contains(r.param("player_id") + "/" + r.param("product_id"));
        return new GameServer.Reply(200, "{\"result\":" + paid + "}");
    }

    private synchronized GameServer.Reply redeem(GameServer.Request r) {
        String gift = redeemCodes.remove(r.param("code"));
        if (gift == null) {
            return new GameServer.Reply(404, "{\"err_code\":404,\"err_detail\":\"invalid code\"}");
        }
        return new GameServer.Reply(200, gift);
    }

    private synchronized GameServer.Reply preInfo(GameServer.Request r) {
        int paid = 0;
        for (Order o : orders.values()) {
            if (o.paid && String.valueOf(o.playerId).equals(r.param("player_id"))) {
                paid++;
            }
        }
        return new GameServer.Reply(200, "{\"player_id\":\"" + r.param("player_id") + "\",\"paid_orders\":" + paid + "}");
    }

    private synchronized GameServer.Reply subscriptionQuery(GameServer.Request r) {
        Set<String> subs = subscriptions.get(r.param("player_id"));
        boolean on = subs != null && (r.param("product_id") == null ? !subs.isEmpty() : subs.contains(r.param("product_id")));
        return new GameServer.Reply(200, "{\"subscribed\":" + on + "}");
    }

    private synchronized GameServer.Reply subscriptionClose(GameServer.Request r) {
        Set<String> subs = subscriptions.get(r.param("player_id"));
        boolean closed = subs != null && (r.param("product_id") == null ? !subs.isEmpty() : subs.contains(r.param("product_id")));
        if (subs != null) {
            if (r.param("product_id") == null) {
                subs.clear();
            } else {
                subs.remove(r.param("product_id"));
            }
        }
        return new GameServer.Reply(200, "{\"closed\":" + closed + "}");
    }
}
