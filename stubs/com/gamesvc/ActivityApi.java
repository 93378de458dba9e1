/*
 * Stand-in for the activity service behind the H5 activity pages (com.dorribex.activity.v3), not project code.
 * Installed by GameServer.start(). Answers activity/get_active_list, alert/rule, activity/get_active_ext_info,
 * activity/get_user_info, activity/post_user_info (plain or with the AES "encode" parameter, answered in kind)
 * and get_server_time, from this server's fixed activities and each player's in-memory state.
 */
package com.gamesvc;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ActivityApi {

    /** The key text of the encoded post_user_info bodies (AES-128, key = MD5 of the text, CBC, zero IV, hex). */
    static final String KEY = "ENCRYPTION_KEY_PLACEHOLDER";
    /** Chances each player has per activity. */
    static final int CHANCES = 3;

    /** One player's state in one activity. */
    static final class Player {
        int leftNum = CHANCES;
        final JsonArray prizes = new JsonArray();
        final JsonObject info = new JsonObject();
    }

    private final GameServer server;
    private final JsonArray activities = new JsonArray();
    private final Map<String, Player> players = new HashMap<String, Player>();

    private ActivityApi(GameServer server) {
        this.server = server;
        String page = server.url() + "h5/";
        activities.add(activity(101, "Lucky draw", "lucky_draw", "daily", 10, page + "lucky_draw.html"));
        activities.add(activity(102, "Wish pool", "gbsg_wishPool", "wish", 0, page + "wish_pool.html"));
        activities.add(activity(103, "Gift bag", "tencent_awards_bag", "bag", 20, page + "gift_bag.html"));
    }

    public static void install(GameServer server) {
        ActivityApi api = new ActivityApi(server);
        server.route("activity/get_active_list", r -> ok(obj("result", api.activities)));
        server.route("alert/rule", r -> ok(obj("result", obj("rules", new JsonArray()))));
        server.route("activity/get_active_ext_info", api::extInfo);
        server.route("activity/get_user_info", api::userInfo);
        server.route("activity/post_user_info", api::postUserInfo);
        server.route("get_server_time", r -> ok(obj("result", obj("time", System.currentTimeMillis() / 1000L))));
        server.route("h5/", r -> new GameServer.Reply(200, "<html><body>activity</body></html>"));
    }

    /** A JSON object from name, value pairs. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v : new Gson().toJsonTree(v));
        }
        return o;
    }

    private static JsonObject activity(int id, String name, String type, String group, int cost, String url) {
        JsonObject coin = obj("pz_identity", "coin", "pz_type", "game_money", "pz_name", "Coins", "pz_num", 100);
        JsonObject gem = obj("pz_identity", "gem", "pz_type", "game_money", "pz_name", "Gems", "pz_num", 5);
        JsonArray awards = new JsonArray();
        awards.add(gem);
        JsonArray prizeList = new JsonArray();
        prizeList.add(coin);
        prizeList.add(gem);
        JsonObject content = obj("custom_event_id", type + "_" + id, "type", type, "h5_url", url,
                "ui_height_pro", 1.0, "ui_height_width_pro", 1.0, "event_ext", obj("onPutAwards", awards).toString(),
                "prize_list", prizeList, "cost", cost);
        return obj("id", id, "name", name, "type", type, "group", group, "signature", "sig" + id, "content", content);
    }

    private JsonObject find(String eid) {
        for (JsonElement e : activities) {
            if (e.getAsJsonObject().get("id").getAsString().equals(eid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private GameServer.Reply extInfo(GameServer.Request r) {
        JsonObject a = find(r.param("eid"));
        if (a == null) {
            return error(404, 404, "no activity");
        }
        return ok(obj("result", obj("eid", a.get("id"),
                "event_ext", JsonParser.parseString(a.getAsJsonObject("content").get("event_ext").getAsString()))));
    }

    private Player player(S1Api.Account account, String eid) {
        String key = account.id + "/" + eid;
        Player p = players.get(key);
        if (p == null) {
            p = new Player();
            players.put(key, p);
        }
        return p;
    }

    private synchronized GameServer.Reply userInfo(GameServer.Request r) {
        S1Api.Account account = S1Api.accountOf(server, r);
        if (account == null) {
            return error(401, 10001, "login first");
        }
        if (find(r.param("eid")) == null) {
            return error(404, 404, "no activity");
        }
        return ok(obj("result", state(account, player(account, r.param("eid")), "")));
    }

    private static JsonObject state(S1Api.Account account, Player p, String msg) {
        return obj("user_id", account.id, "nickname", p.info.has("nickname") ? p.info.get("nickname") : "",
                "left_num", p.leftNum, "allow_unlimit_free", 0, "msg", msg, "prizes", p.prizes);
    }

    /** Joins the activity (no event_key or join_event: one chance for the next prize) or records posted data. */
    private synchronized GameServer.Reply postUserInfo(GameServer.Request r) {
        S1Api.Account account = S1Api.accountOf(server, r);
        if (account == null) {
            return error(401, 10001, "login first");
        }
        boolean encoded = r.param("encode") != null;
        JsonObject params;
        if (encoded) {
            String plain = decrypt(URLDecoder.decode(r.param("encode"), StandardCharsets.UTF_8));
            if (plain == null) {
                return error(400, 400, "bad encode");
            }
            params = JsonParser.parseString(plain).getAsJsonObject();
        } else {
            params = new Gson().toJsonTree(r.params).getAsJsonObject();
        }
        String eid = params.has("eid") ? params.get("eid").getAsString() : null;
        JsonObject a = find(eid);
        if (a == null) {
            return error(404, 404, "no activity");
        }
        Player p = player(account, eid);
        for (String k : new String[] {"nickname", "game_money"}) {
            if (params.has(k)) {
                p.info.add(k, params.get(k));
            }
        }
        String eventKey = params.has("event_key") ? params.get("event_key").getAsString() : "";
        JsonObject result;
        if (eventKey.isEmpty() || eventKey.equals("join_event")) {
            if (p.leftNum <= 0) {
                return error(400, 20001, "no chances left");
            }
            p.leftNum--;
            JsonArray list = a.getAsJsonObject("content").getAsJsonArray("prize_list");
            JsonElement prize = list.get(p.prizes.size() % list.size());
            p.prizes.add(prize);
            JsonArray got = new JsonArray();
            got.add(prize);
            result = state(account, p, "ok");
            result.add("prizes_get", got);
            int cost = a.getAsJsonObject("content").get("cost").getAsInt();
            if (cost > 0) {
                result.add("pay_coins", obj("pz_identity", "coin", "pz_num", cost));
            }
        } else {
            result = state(account, p, "ok");
        }
        if (encoded) {
            result = obj("encode", URLEncoder.encode(encrypt(result.toString()), StandardCharsets.UTF_8));
        }
        return ok(obj("result", result));
    }

    static String encrypt(String plain) {
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : data) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decrypt(String hex) {
        try {
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(KEY.getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return c;
    }

    private static GameServer.Reply ok(JsonObject body) {
        return new GameServer.Reply(200, body.toString());
    }

    private static GameServer.Reply error(int status, int code, String detail) {
        return new GameServer.Reply(status, obj("err_code", code, "err_detail", detail).toString());
    }
}
