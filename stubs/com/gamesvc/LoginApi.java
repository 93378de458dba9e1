/*
 * Stand-in for the game service's account endpoints that the login SDK (com.dorribex.android.noui) calls after it
 * has a token: account info, open id, payment group, privacy, grade, game uid, register, verify code image, logout.
 * Not project code. The accounts and tokens are S1Api's (the token service); a request's account is the one its
 * OAuth token was issued to.
 */
package com.gamesvc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

public final class LoginApi {

    /** The game these endpoints serve. */
    public static final String GAME_ID = "1001";

    /** A 1x1 PNG: the verify code image and the avatars. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    private final GameServer server;

    private LoginApi(GameServer server) {
        this.server = server;
    }

    public static void install(GameServer server) {
        LoginApi api = new LoginApi(server);
        server.route("account/basic_info", api::basicInfo);
        server.route("account/openid_sessionid", api::openId);
        server.route("get_player_payment_group", r -> api.signedIn(r, "{\"result\":{\"group_id\":0,\"group_name\":\"default\"}}"));
        server.route("accounts/getPrivacy", r -> api.signedIn(r, "{\"result\":{\"real_name\":false,\"adult\":false}}"));
        server.route("game/v2/get_player_grade", r -> api.signedIn(r, "{\"result\":{\"gradeId\":1,\"gradeName\":\"V1\"}}"));
        server.route("game/get_game_uid", api::gameUid);
        server.route("accounts/register", api::register);
        server.route("accounts/logout", r -> api.signedIn(r, "{\"result\":{\"logout\":true}}"));
        server.route("vcode", r -> new GameServer.Reply(200, PNG));
        server.route("avatar/", r -> new GameServer.Reply(200, PNG));
    }

    /** The game uid of a player in this game. */
    public static String gameUid(String playerId) {
        return GAME_ID + playerId;
    }

    private GameServer.Reply basicInfo(GameServer.Request r) {
        S1Api.Account a = S1Api.accountOf(server, r);
        if (a == null) {
            return error(401, "invalid token");
        }
        return ok("{\"player\":{\"id\":\"" + a.id + "\",\"nickname\":\"" + a.name + "\",\"phone\":\"\",\"avatar\":\""
                + server.url() + "avatar/" + a.id + ".png\"},\"game\":{\"id\":\"" + GAME_ID + "\"}}");
    }

    private GameServer.Reply openId(GameServer.Request r) {
        S1Api.Account a = S1Api.accountOf(server, r);
        if (a == null) {
            return error(401, "invalid token");
        }
        if (!a.id.equals(r.param("player_id"))) {
            return error(403, "player_id is not the signed-in player");
        }
        return ok("{\"openid\":\"" + sha1(GAME_ID + ":" + a.id).substring(0, 32) + "\",\"sessionid\":\""
                + sha1(r.headers.get("Authorization").get(0)).substring(0, 16) + "\"}");
    }

    private GameServer.Reply gameUid(GameServer.Request r) {
        S1Api.Account a = S1Api.accountOf(server, r);
        if (a == null) {
            return error(401, "invalid token");
        }
        if (!a.id.equals(r.param("player_id"))) {
            return error(403, "player_id is not the signed-in player");
        }
        return ok("{\"game_uid\":\"" + gameUid(a.id) + "\"}");
    }

    /** A new password account, then the token of its first login. */
    private GameServer.Reply register(GameServer.Request r) {
        String name = r.param("username");
        String password = r.param("password");
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            return error(400, "username and password required");
        }
        S1Api.Account a;
        synchronized (LoginApi.class) {
            if (S1Api.accountNamed(server, name) != null) {
                return error(409, "username " + name + " is taken");
            }
            a = S1Api.addAccount(server, name, password);
        }
        String[] token = S1Api.issueToken(server, a);
        return ok("{\"token_key\":\"" + token[0] + "\",\"token_secret\":\"" + token[1] + "\"}");
    }

    private GameServer.Reply signedIn(GameServer.Request r, String answer) {
        return S1Api.accountOf(server, r) == null ? error(401, "invalid token") : new GameServer.Reply(200, answer);
    }

    private static GameServer.Reply ok(String result) {
        return new GameServer.Reply(200, "{\"result\":" + result + "}");
    }

    private static GameServer.Reply error(int status, String detail) {
        return new GameServer.Reply(status, "{\"err_code\":" + status + ",\"err_detail\":\"" + detail + "\"}");
    }

    private static String sha1(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
