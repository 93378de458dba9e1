/*
 * Stand-in for the Xiaomi pay server (com.xiaomi.gamecenter.awpay's ApiClient), not project code.
 * Installed by GameServer.start(); answers the token service and the order calls (/order-manager/order/v3/...)
 * from this server's in-memory users and orders, in the client's format: payload "p" = Base64(AES(JSON)),
 * answer = Base64({"errcode","errorMsg","data","sign"}) with data = Base64(AES(JSON)) and sign = HmacSHA1 hex of
 * the sorted fields + "&uri=/path", keyed APP_KEY + "&key". Payments are unpaid unless the payer's side says
 * paid: Alipay through the PayTask stand-in (a test's PayTask.nextResult), WeChat through wechatPays (a test's call).
 * Contract status in payment lists follows the fragments' reading: "1" = not signed (offer it), "0" = signed.
 */
package com.gamesvc;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class XiaomiApi {

    /** The app key and AES key (hex) this server shares with the client (BaseFragment's appKey, CryptoUtil.aesKey). */
    public static final String APP_KEY = "awpay-test-app-key";
    public static final String AES_KEY = "6177706179746573746b657930303031";

    private static final String ORDER = "order-manager/order/v3/";
    private static final Map<GameServer, XiaomiApi> STATES = new WeakHashMap<GameServer, XiaomiApi>();

    static final class User {
        final String uid;
        final String session;
        boolean aliContract;
        boolean wxContract;

        User(String uid, String session) {
            this.uid = uid;
            this.session = session;
        }
    }

    static final class Order {
        final String id;
        final User user;
        final String feeValue;
        String cpOrderId;
        String payment;
        String signFlag;
        String schemeUrl;
        boolean paid;

        Order(String id, User user, String feeValue) {
            this.id = id;
            this.user = user;
            this.feeValue = feeValue;
        }
    }

    private final Map<String, User> byImei = new HashMap<String, User>();
    private final Map<String, User> byUid = new HashMap<String, User>();
    private final Map<String, Order> orders = new HashMap<String, Order>();
    private int next = 1;
    private volatile boolean wechatPays;
    /** Base of the pages this server hands out (WeChat's H5 cashier and contract page stand for it), from the Host header. */
    private String base;

    private XiaomiApi() {
    }

    public static void install(GameServer server) {
        XiaomiApi api = new XiaomiApi();
        synchronized (STATES) {
            STATES.put(server, api);
        }
        server.route("order-manager/token/v3/requestToken", api::token);
        server.route(ORDER + "createUnifiedOrder", r -> api.call(r, api::createUnifiedOrder));
        server.route(ORDER + "getTransactionData", r -> api.call(r, api::getTransactionData));
        server.route(ORDER + "queryReceiptStatus", r -> api.call(r, api::queryReceiptStatus));
        server.route(ORDER + "sign/contract", r -> api.call(r, api::signContract));
    }

    /** Set by a test: WeChat's side completes the H5 payments and contract signings (true) or not (false, the default). */
    public static void wechatPays(GameServer server, boolean paid) {
        of(server).wechatPays = paid;
    }

    private static XiaomiApi of(GameServer server) {
        synchronized (STATES) {
            return STATES.get(server);
        }
    }

    private interface Call {
        /** The inner JSON answered, or null for "no such order". */
        JsonObject answer(User user, JsonObject p);
    }

    private synchronized GameServer.Reply token(GameServer.Request r) {
        String imei = "";
        try {
            imei = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject().get("imei").getAsString();
        } catch (RuntimeException e) {
            // no imei
        }
        if (imei.isEmpty()) {
            return new GameServer.Reply(200, "{\"errcode\":\"4001\",\"errorMsg\":\"imei required\"}");
        }
        User u = byImei.get(imei);
        if (u == null) {
            u = new User("u" + next, "s" + Long.toHexString(Double.doubleToLongBits(Math.random())));
            next++;
            byImei.put(imei, u);
            byUid.put(u.uid, u);
        }
        return new GameServer.Reply(200, "{\"errcode\":\"0\",\"uid\":\"" + u.uid + "\",\"session\":\"" + u.session + "\"}");
    }

    private synchronized GameServer.Reply call(GameServer.Request r, Call call) {
        String uri = "/" + r.path;
        base = "http://" + r.headers.get("Host").get(0) + "/";
        Map<String, String> signed = new TreeMap<String, String>(r.params);
        String sign = signed.remove("sign");
        User u = byUid.get(r.param("uid"));
        if (u == null || !u.session.equals(r.param("session"))) {
            return answer(uri, "4010", "bad session", null);
        }
        if (!sign(signString(signed) + "&uri=" + uri).equals(sign)) {
            return answer(uri, "4011", "bad sign", null);
        }
        String p = r.param("p");
        JsonObject inner;
        try {
            inner = JsonParser.parseString(new String(aes(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(p)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return answer(uri, "4012", "bad payload", null);
        }
        JsonObject data = call.answer(u, inner);
        return data == null ? answer(uri, "4040", "no such order", null) : answer(uri, "200", "", data);
    }

    private JsonObject createUnifiedOrder(User u, JsonObject p) {
        Order o = new Order("mi" + next++, u, str(p, "feeValue"));
        o.cpOrderId = str(p, "cpOrderId");
        orders.put(o.id, o);
        JsonArray list = new JsonArray();
        for (String name : str(p, "paymentList").split(",")) {
            JsonObject payment = new JsonObject();
            payment.addProperty("payment", name);
            boolean signed = name.startsWith("ALI") ? u.aliContract : u.wxContract;
            payment.addProperty("status", !name.contains("CONTRACT") || signed ? "0" : "1");
            list.add(payment);
        }
        JsonObject d = new JsonObject();
        d.addProperty("orderId", o.id);
        d.addProperty("feeValue", o.feeValue);
        d.addProperty("displayName", str(p, "goodsName"));
        d.add("paymentList", list);
        return d;
    }

    private JsonObject getTransactionData(User u, JsonObject p) {
        Order o = orders.get(str(p, "orderId"));
        if (o == null || o.user != u) {
            return null;
        }
        o.payment = str(p, "payment");
        o.signFlag = str(p, "signFlag");
        JsonObject d = new JsonObject();
        d.addProperty("payment", o.payment);
        if ("ALIPAY".equals(o.payment)) {
            o.schemeUrl = "service=\"mobile.securitypay.pay\"&out_trade_no=\"" + o.id + "\"&subject=\"" + str(p, "displayName")
                    + "\"&total_fee=\"" + o.feeValue + "\"" + ("sign".equals(o.signFlag) ? "&agreement_sign=\"true\"" : "");
            d.addProperty("schemeUrl", o.schemeUrl);
        } else if ("WXMWEB".equals(o.payment)) {
            d.addProperty("mwebUrl", URLEncoder.encode(base + "wxpay/mweb?prepay_id=" + o.id, StandardCharsets.UTF_8));
            d.addProperty("referer", URLEncoder.encode(base, StandardCharsets.UTF_8));
        } else {
            // password-free deduction: paid only on a signed contract (WeChat's side also only when a test said so)
            o.paid = "WXCONTRACTWAP".equals(o.payment) ? u.wxContract && wechatPays : "ALICONTRACT".equals(o.payment) && u.aliContract;
            d.addProperty("status", o.paid ? "TRADE_SUCCESS" : "NOTPAY");
        }
        return d;
    }

    private JsonObject queryReceiptStatus(User u, JsonObject p) {
        Order o = orders.get(str(p, "orderId"));
        if (o == null || o.user != u) {
            return null;
        }
        if (!o.paid && o.payment != null) {
            o.paid = "ALIPAY".equals(o.payment) ? PayTask.isPaid(o.schemeUrl) : "WXMWEB".equals(o.payment) && wechatPays;
            if (o.paid && "sign".equals(o.signFlag)) {
                u.aliContract = true;
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("orderId", o.id);
        d.addProperty("status", o.paid ? "TRADE_SUCCESS" : "NOTPAY");
        return d;
    }

    private JsonObject signContract(User u, JsonObject p) {
        JsonObject d = new JsonObject();
        if (!"WXCONTRACTWAP".equals(str(p, "payment")) || !"sign".equals(str(p, "type"))) {
            d.addProperty("status", "FAIL");
            return d;
        }
        // the user signs in WeChat; WeChat's side completes it only when a test said so
        u.wxContract = wechatPays;
        d.addProperty("status", "SUCCESS");
        d.addProperty("schemeUrl", base + "wxpay/entrust?contract_code=" + u.uid);
        return d;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static GameServer.Reply answer(String uri, String errcode, String errorMsg, JsonObject inner) {
        try {
            String data = inner == null ? "" : Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE,
                    inner.toString().getBytes(StandardCharsets.UTF_8)));
            Map<String, String> fields = new TreeMap<String, String>();
            fields.put("errcode", errcode);
            fields.put("errorMsg", errorMsg);
            fields.put("data", data);
            JsonObject outer = new JsonObject();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                outer.addProperty(e.getKey(), e.getValue());
            }
            outer.addProperty("sign", sign(signString(fields) + "&uri=" + uri));
            return new GameServer.Reply(200, Base64.getEncoder().encodeToString(outer.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String signString(Map<String, String> sorted) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((APP_KEY + "&key").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] aes(int mode, byte[] data) throws Exception {
        byte[] key = new byte[AES_KEY.length() / 2];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(AES_KEY.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}
