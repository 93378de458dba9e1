/*
 * Stand-in for the game services the game and update plugins call (version check and the APK download, feedback,
 * cloud saves, game config, charge points), not project code. Installed by GameServer.start(); answers from the
 * request and this server's in-memory state (the newest release, the saved archives).
 */
package com.gamesvc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class GameApi {

    private static final Map<GameServer, GameApi> STATES = new WeakHashMap<GameServer, GameApi>();

    /** The newest release; at first the version the game ships with. */
    private String version = "1.0";
    private String note = "";
    private boolean force;
    /** account id + "/" + key name -> saved bytes */
    private final Map<String, byte[]> archives = new HashMap<String, byte[]>();
    private int feedbacks;

    private GameApi() {
    }

    public static void install(GameServer server) {
        final GameApi api = new GameApi();
        synchronized (STATES) {
            STATES.put(server, api);
        }
        server.route("version/checkupdate", api::checkUpdate);
        server.route("apk/", api::apk);
        server.route("feedback/create", api::feedback);
        server.route("players/upload_game_archive", r -> api.upload(server, r));
        server.route("players/get_game_archive_url", r -> api.archiveUrl(server, r));
        server.route("players/game_archive/", api::archive);
        server.route("game_config", api::gameConfig);
        server.route("payments/spec_charge_point", api::specChargePoint);
        server.route("payments/multi_charge_point", api::multiChargePoint);
    }

    /** Publishes a new release of the game: its version, the update note and whether the update is forced. */
    public static void release(GameServer server, String version, String note, boolean force) {
        GameApi api;
        synchronized (STATES) {
            api = STATES.get(server);
        }
        synchronized (api) {
            api.version = version;
            api.note = note;
            api.force = force;
        }
    }

    /** The newest release and where its APK is; the client compares the version with its own. */
    private synchronized GameServer.Reply checkUpdate(GameServer.Request r) {
        String pkg = r.param("game_uri");
        if (isEmpty(pkg) || isEmpty(r.param("internal_version"))) {
            return error(400, 400, "game_uri and internal_version required");
        }
        String url = base(r) + "apk/" + pkg + "-" + version + ".apk";
        return ok("{\"version\":\"" + version + "\",\"msg\":\"" + note + "\",\"url\":\"" + url + "\",\"is_force\":" + force
                + ",\"is_install\":true,\"limit_day_tip_update_times\":true,\"day_tip_times\":3"
                + ",\"update_tip_wifi\":true,\"update_tip_2g\":true,\"update_tip_3g\":true}");
    }

    /** apk/PACKAGE-VERSION.apk: the APK of the newest release (an APK-like zip), 404 for any other. */
    private synchronized GameServer.Reply apk(GameServer.Request r) {
        String name = r.path.substring("apk/".length());
        if (!name.endsWith("-" + version + ".apk")) {
            return error(404, 404, "no such file");
        }
        String pkg = name.substring(0, name.length() - ("-" + version + ".apk").length());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + pkg + "\" android:versionName=\"" + version + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[] {'d', 'e', 'x', '\n', '0', '3', '5', 0});
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new GameServer.Reply(200, out.toByteArray());
    }

    private synchronized GameServer.Reply feedback(GameServer.Request r) {
        if (isEmpty(r.param("desc"))) {
            return error(400, 400, "desc required");
        }
        return ok("{\"id\":" + (++feedbacks) + "}");
    }

    /** Saves the body under the signed-in player's key name. */
    private synchronized GameServer.Reply upload(GameServer server, GameServer.Request r) {
        S1Api.Account account = S1Api.accountOf(server, r);
        if (account == null) {
            return error(401, 401, "login required");
        }
        if (isEmpty(r.param("keyname"))) {
            return error(400, 400, "keyname required");
        }
        archives.put(account.id + "/" + r.param("keyname"), r.body);
        return ok("{\"keyname\":\"" + r.param("keyname") + "\",\"size\":" + r.body.length + "}");
    }

    /** Where the signed-in player's archive can be fetched; an empty url when there is none. */
    private synchronized GameServer.Reply archiveUrl(GameServer server, GameServer.Request r) {
        S1Api.Account account = S1Api.accountOf(server, r);
        if (account == null) {
            return error(401, 401, "login required");
        }
        String key = account.id + "/" + r.param("keyname");
        String url = archives.containsKey(key)
                ? base(r) + "players/game_archive/" + account.id + "/" + URLEncoder.encode(r.param("keyname"), StandardCharsets.UTF_8)
                : "";
        return ok("{\"url\":\"" + url + "\"}");
    }

    private synchronized GameServer.Reply archive(GameServer.Request r) {
        byte[] data = archives.get(URLDecoder.decode(r.path.substring("players/game_archive/".length()), StandardCharsets.UTF_8));
        return data == null ? error(404, 404, "no such archive") : new GameServer.Reply(200, data);
    }

    private GameServer.Reply gameConfig(GameServer.Request r) {
        if (isEmpty(r.param("consumer_key"))) {
            return error(400, 400, "consumer_key required");
        }
        return ok("{\"source_type\":\"" + r.param("source_type") + "\",\"channel_id\":\"" + r.param("channel_id")
                + "\",\"more_game\":\"0\",\"exit_ad\":\"0\"}");
    }

    /** The charge points of the SIM's operator (1 China Mobile, 2 China Unicom, 3 China Telecom); none without a SIM. */
    private GameServer.Reply specChargePoint(GameServer.Request r) {
        if (isEmpty(r.param("consumer_key"))) {
            return error(400, 400, "consumer_key required");
        }
        String sim = r.param("sim_card_type");
        String[] pays = {"", "cm", "cu", "ct"};
        int type = sim == null || !sim.matches("[0-3]") ? 0 : Integer.parseInt(sim);
        String points = type == 0 ? "" : "{\"id\":\"gem_60\",\"price\":600,\"pay\":\"" + pays[type] + "\"},"
                + "{\"id\":\"gem_300\",\"price\":2800,\"pay\":\"" + pays[type] + "\"}";
        return ok("{\"sim_card_type\":" + type + ",\"charge_points\":[" + points + "]}");
    }

    private GameServer.Reply multiChargePoint(GameServer.Request r) {
        if (isEmpty(r.param("consumer_key"))) {
            return error(400, 400, "consumer_key required");
        }
        return new GameServer.Reply(200, "{\"result\":[{\"id\":\"gem_60\",\"price\":600,\"count\":1},"
                + "{\"id\":\"gem_60x3\",\"price\":1600,\"count\":3}]}");
    }

    private static String base(GameServer.Request r) {
        List<String> host = r.headers.get("Host");
        return "http://" + (host == null ? "" : host.get(0)) + "/";
    }

    private static GameServer.Reply ok(String result) {
        return new GameServer.Reply(200, "{\"result\":" + result + "}");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static GameServer.Reply error(int status, int code, String detail) {
        return new GameServer.Reply(status, "{\"err_code\":" + code + ",\"err_detail\":\"" + detail + "\"}");
    }
}
