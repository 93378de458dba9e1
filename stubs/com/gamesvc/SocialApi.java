/*
 * Stand-in for the game's social (WeChat/QQ) server endpoints, not project code. Installed by GameServer.start().
 * sns/msdkLogin turns a QQ or WeChat sign-in (platform + openid + openkey) into a game account and a token of the
 * s1 token service; the share paths answer share texts, links and icons computed from the request and this
 * server's state (red-bag shares handed out per channel).
 */
package com.gamesvc;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class SocialApi {
    /** The QQ share templates this server knows, by templet_id. */
    private static final String[][] QQ_TEMPLETS = {
        {"invite", "冷兔快跑", "我在冷兔快跑里等你，玩家#playerId#邀请你一起来跑！", "share/landing?from=qq"},
    };

    private final GameServer server;
    private final SecureRandom random = new SecureRandom();
    /** platform:openid -> account */
    private final Map<String, S1Api.Account> social = new HashMap<String, S1Api.Account>();
    /** channel -> red-bag shares handed out */
    private final Map<String, Integer> redBags = new HashMap<String, Integer>();

    private SocialApi(GameServer server) {
        this.server = server;
    }

    static void install(GameServer server) {
        SocialApi api = new SocialApi(server);
        server.route("sns/msdkLogin", api::msdkLogin);
        server.route("sns/wechat_share_config", api::shareConfig);
        server.route("Weixin/wechat_share_config_multi", api::shareConfigMulti);
        server.route("sns/wechat_redbag_count", api::redBagCount);
        server.route("sns/qq_share_templet", api::qqTemplet);
        server.route("sns/share_icon.png", r -> new GameServer.Reply(200, png()));
        server.route("get_weixin_template", api::weixinTemplate);
    }

    /** openid + openkey of platform qq or wx -> the account of that social id (made on first sign-in) and a token. */
    private GameServer.Reply msdkLogin(GameServer.Request r) {
        String platform = r.param("platform");
        String openid = r.param("openid");
        if (!"qq".equals(platform) && !"wx".equals(platform)) {
            return error(400, "unknown platform " + platform);
        }
        if (isEmpty(openid) || isEmpty(r.param("openkey"))) {
            return error(401, "openid and openkey required");
        }
        S1Api.Account account;
        synchronized (this) {
            account = social.get(platform + ":" + openid);
            if (account == null) {
                account = S1Api.addAccount(server, platform + "_" + openid, hex(8));
                social.put(platform + ":" + openid, account);
            }
        }
        String[] token = S1Api.issueToken(server, account);
        return new GameServer.Reply(200, "{\"result\":{\"token_key\":\"" + token[0] + "\",\"token_secret\":\""
                + token[1] + "\",\"player_id\":\"" + account.id + "\"}}");
    }

    /** The share texts; a red-bag share (is_red_bag=true) names the number of red bags and is counted. */
    private GameServer.Reply shareConfig(GameServer.Request r) {
        String channel = r.param("channel_id");
        if (isEmpty(r.param("consume_key")) || channel == null) {
            return error(400, "consume_key and channel_id required");
        }
        String text = "冷兔快跑，一起来跑！";
        String link = "share/landing?channel=" + channel;
        if ("true".equals(r.param("is_red_bag"))) {
            synchronized (this) {
                redBags.merge(channel, 1, Integer::sum);
            }
            text = "我在冷兔快跑抢到了红包，还剩" + r.param("red_bag_num") + "个，快来抢！";
            link += "&red_bag=1";
        }
        return new GameServer.Reply(200, "{\"result\":" + config(r, text, link) + "}");
    }

    private GameServer.Reply shareConfigMulti(GameServer.Request r) {
        if (isEmpty(r.param("consume_key")) || r.param("channel_id") == null) {
            return error(400, "consume_key and channel_id required");
        }
        String invite = config(r, "玩家#playerId#邀请你来冷兔快跑", "share/landing?tag=invite");
        String rank = config(r, "我在冷兔快跑的排名又上升了", "share/landing?tag=rank");
        return new GameServer.Reply(200, "{\"result\":[{\"wt_unique_tag\":\"invite\"," + invite.substring(1)
                + ",{\"wt_unique_tag\":\"rank\"," + rank.substring(1) + "]}");
    }

    private synchronized GameServer.Reply redBagCount(GameServer.Request r) {
        Integer n = redBags.get(r.param("channel_id"));
        return new GameServer.Reply(200, "{\"result\":{\"count\":" + (n == null ? 0 : n) + "}}");
    }

    private GameServer.Reply weixinTemplate(GameServer.Request r) {
        String type = r.param("type");
        if (!"5".equals(type) && !"6".equals(type)) {
            return error(400, "type 5 or 6");
        }
        return new GameServer.Reply(200, "{\"data\":{\"weixin_title\":\"冷兔快跑\",\"weixin_msg\":\""
                + ("5".equals(type) ? "冷兔快跑，朋友圈都在玩" : "冷兔快跑，快来和我比一比") + "\",\"weixin_msg_url\":\""
                + base(r) + "share/landing?gid=" + r.param("gid") + "\"}}");
    }

    private GameServer.Reply qqTemplet(GameServer.Request r) {
        for (String[] t : QQ_TEMPLETS) {
            if (t[0].equals(r.param("templet_id"))) {
                return new GameServer.Reply(200, "{\"result\":{\"title\":\"" + t[1] + "\",\"text\":\"" + t[2]
                        + "\",\"link\":\"" + base(r) + t[3] + "\",\"img_url\":\"" + base(r) + "sns/share_icon.png\"}}");
            }
        }
        return error(404, "no templet " + r.param("templet_id"));
    }

    /** {"wt_friends":{..},"wt_session":{..}}: moments get a web page, chats a web page too, both with the icon. */
    private static String config(GameServer.Request r, String text, String link) {
        String msg = "{\"title\":\"冷兔快跑\",\"text\":\"" + text + "\",\"link\":\"" + base(r) + link
                + "\",\"img_url\":\"" + base(r) + "sns/share_icon.png\",\"share_type\":3}";
        return "{\"wt_friends\":" + msg + ",\"wt_session\":" + msg + "}";
    }

    private static String base(GameServer.Request r) {
        List<String> host = r.headers.get("Host");
        return "http://" + (host == null ? "" : host.get(0)) + "/";
    }

    /** A 2x2 opaque PNG. */
    static byte[] png() {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                z.write(new byte[] {0, (byte) 200, 60, 60, (byte) 200, 60, 60, 0, (byte) 200, 60, 60, (byte) 200, 60, 60});
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(2).putInt(2).put((byte) 8).put((byte) 2).put((byte) 0)
                    .put((byte) 0).put((byte) 0).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static GameServer.Reply error(int code, String detail) {
        return new GameServer.Reply(code, "{\"err_code\":" + code + ",\"err_detail\":\"" + detail + "\"}");
    }
}
