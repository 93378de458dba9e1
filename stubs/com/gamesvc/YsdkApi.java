/*
 * Stand-in for the Tencent YSDK servers (game-assistant menu, update config, real-name registration,
 * request reports) and the pages and pictures the menu points at, not project code.
 * Installed by GameServer.start(); YSDK's setting YSDK_URL points at GameServer.url() without the last "/".
 * Answers {"ret": 0 | 1, "msg": text, "flag": error code, ...} from the request and this server's state.
 */
package com.gamesvc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class YsdkApi {

    /** A 1x1 PNG for icons and pictures. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    private final GameServer server;
    /** open ids whose real name is registered */
    private final Set<String> registered = new HashSet<String>();
    private int reports;

    private YsdkApi(GameServer server) {
        this.server = server;
    }

    public static void install(GameServer server) {
        YsdkApi api = new YsdkApi(server);
        server.route("icon/myapp_game_assist_menu", api::menu);
        server.route("conf/get_ysdk_update_conf", api::updateConf);
        server.route("auth/ysdk_set_realname", api::realName);
        server.route("report/ysdk_cgi_report", api::report);
        server.route("ysdk/page/", r -> new GameServer.Reply(200, "<html><body>" + r.path + "</body></html>"));
        server.route("ysdk/img/", r -> new GameServer.Reply(200, PNG));
    }

    private static GameServer.Reply answer(JSONObject json) {
        return new GameServer.Reply(200, json.toString());
    }

    private static JSONObject fail(int flag, String msg) throws JSONException {
        return new JSONObject().put("ret", 1).put("flag", flag).put("msg", msg);
    }

    /** The menu: two items, unread messages, one force-pop notice and a red tip on the gift item. */
    private GameServer.Reply menu(GameServer.Request r) {
        try {
            if (!"get_menu".equals(r.param("cmd"))) {
                return answer(fail(100, "bad cmd"));
            }
            String base = server.url();
            JSONArray items = new JSONArray()
                    .put(item("fuli", "福利", base))
                    .put(item("gift", "礼包", base));
            JSONObject statik = new JSONObject().put("menu_list", items).put("menu_tag", "tag-2")
                    .put("menu_msg_url", base + "ysdk/page/msg");
            JSONObject push = new JSONObject().put("id", "p1").put("title", "新版本活动").put("content", "登录领取礼包")
                    .put("button_text", "去领取").put("image_url", base + "ysdk/img/p1.png").put("jump_url", base + "ysdk/page/p1");
            JSONObject dynamic = new JSONObject().put("msg_num", 3).put("icon_tip", true)
                    .put("push_info", new JSONArray().put(push)).put("tips", new JSONObject().put("gift", 1));
            JSONObject data = new JSONObject().put("static", statik.toString()).put("dynamic", dynamic);
            return answer(new JSONObject().put("ret", 0).put("msg", "").put("data", data));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject item(String tag, String title, String base) throws JSONException {
        return new JSONObject().put("tag", tag).put("title", title).put("icon_url", base + "ysdk/img/" + tag + ".png")
                .put("jump_url", base + "ysdk/page/" + tag).put("uniq_id", tag + "-1").put("is_new", false);
    }

    /** The update config for the app and scene; no patch. */
    private GameServer.Reply updateConf(GameServer.Request r) {
        try {
            String appId = r.param("appid");
            if (appId == null || appId.isEmpty()) {
                return answer(fail(100, "no appid"));
            }
            JSONObject conf = new JSONObject().put("appid", appId).put("scene", r.param("scene"))
                    .put("sdkVersion", String.valueOf(r.param("sdkVersion"))).put("icon", 1);
            JSONObject data = new JSONObject().put("patch_info", "").put("sdk_conf", conf.toString());
            return answer(new JSONObject().put("ret", 0).put("msg", "").put("time", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("data", data));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Real-name registration. flag: 32 token missing, 101 no name, 102 id number not 18 characters,
     * 103 certificate type not "1" (identity card), 6 this user is registered already.
     */
    private synchronized GameServer.Reply realName(GameServer.Request r) {
        try {
            String openId = String.valueOf(r.param("openid"));
            if (isEmpty(r.param("atk"))) {
                return answer(fail(32, "access token missing"));
            }
            if (isEmpty(r.param("real_name"))) {
                return answer(fail(101, "name missing"));
            }
            if (r.param("cert_id") == null || r.param("cert_id").length() != 18) {
                return answer(fail(102, "bad id number"));
            }
            if (!"1".equals(r.param("cert_type"))) {
                return answer(fail(103, "bad certificate type"));
            }
            if (!registered.add(openId)) {
                return answer(fail(6, "registered already"));
            }
            return answer(new JSONObject().put("ret", 0).put("msg", "ok").put("flag", 0));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Request reports: data is a JSON array of [path, time, cost, bytes, ret]. */
    private synchronized GameServer.Reply report(GameServer.Request r) {
        try {
            JSONArray data = new JSONArray(String.valueOf(r.param("data")));
            reports += data.length();
            return answer(new JSONObject().put("ret", 0).put("msg", "").put("received", reports));
        } catch (JSONException e) {
            return new GameServer.Reply(200, "{\"ret\":1,\"msg\":\"bad data\"}");
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
