/*
 * Stand-in for the s1 SDK's own server endpoints (licence check app/init, token service, exception reports),
 * not project code. Installed by GameServer.start(); answers from the request and this server's in-memory accounts.
 */
package com.gamesvc;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class S1Api {

    /** A player account known to the token service. */
    public static final class Account {
        public final String id;
        public final String name;
        final String password;

        Account(String id, String name, String password) {
            this.id = id;
            this.name = name;
            this.password = password;
        }
    }

    private static final Map<GameServer, S1Api> STATES = new WeakHashMap<GameServer, S1Api>();
    private static final Pattern OAUTH_TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> byName = new HashMap<String, Account>();
    private final Map<String, Account> byId = new HashMap<String, Account>();
    private final Map<String, Account> guests = new HashMap<String, Account>();
    /** token_key -> account */
    private final Map<String, Account> tokens = new HashMap<String, Account>();
    private int nextId = 10001;
    private int reports;

    private S1Api() {
    }

    public static void install(GameServer server) {
        final S1Api api = new S1Api();
        synchronized (STATES) {
            STATES.put(server, api);
        }
        server.route("app/init", api::appInit);
        server.route("oauth/token", api::token);
        server.route("report_log/exception", api::report);
    }

    /** Adds a password account (as if registered earlier) to this server. */
    public static Account addAccount(GameServer server, String name, String password) {
        S1Api api = of(server);
        synchronized (api) {
            return api.newAccount(name, password);
        }
    }

    /** Issues a token for the account, as the token service does: {token_key, token_secret}. */
    public static String[] issueToken(GameServer server, Account account) {
        S1Api api = of(server);
        synchronized (api) {
            String key = api.hex(16);
            api.tokens.put(key, account);
            return new String[] {key, api.hex(16)};
        }
    }

    /** The account a request is signed for (OAuth header oauth_token), or null. */
    public static Account accountOf(GameServer server, GameServer.Request request) {
        List<String> auth = request.headers.get("Authorization");
        if (auth == null || auth.isEmpty()) {
            return null;
        }
        Matcher m = OAUTH_TOKEN.matcher(auth.get(0));
        if (!m.find()) {
            return null;
        }
        S1Api api = of(server);
        synchronized (api) {
            return api.tokens.get(m.group(1));
        }
    }

    private static S1Api of(GameServer server) {
        synchronized (STATES) {
            return STATES.get(server);
        }
    }

    private Account newAccount(String name, String password) {
        Account a = new Account(String.valueOf(nextId++), name, password);
        byName.put(name, a);
        byId.put(a.id, a);
        return a;
    }

    /** Genuine-copy check: this stand-in never vouches for the copy, so it always answers fake. */
    private GameServer.Reply appInit(GameServer.Request r) {
        if (isEmpty(r.param("appkey"))) {
            return error(400, 400, "appkey required");
        }
        List<String> host = r.headers.get("Host");
        String downUrl = "http://" + (host == null ? "" : host.get(0)) + "/download?appkey=" + r.param("appkey");
        return new GameServer.Reply(200, "{\"result\":{\"pf\":1,\"down_url\":\"" + downUrl + "\",\"fake\":true}}");
    }

    /** login_type 0 password, 4 guest (by udid), 15 OAuth (open_id + a token issued to that account). */
    private synchronized GameServer.Reply token(GameServer.Request r) {
        if (!"POST".equals(r.method)) {
            return error(405, 405, "POST only");
        }
        Account account;
        String type = r.param("login_type");
        if ("0".equals(type)) {
            account = byName.get(r.param("login_name"));
            if (account == null || !account.password.equals(r.param("login_password"))) {
                return error(401, 401, "wrong login name or password");
            }
        } else if ("4".equals(type)) {
            String udid = r.param("udid");
            if (isEmpty(udid)) {
                return error(400, 400, "udid required");
            }
            account = guests.get(udid);
            if (account == null) {
                account = newAccount("guest" + nextId, null);
                guests.put(udid, account);
            }
        } else if ("15".equals(type)) {
            account = byId.get(r.param("open_id"));
            if (isEmpty(r.param("app_key")) || account == null || tokens.get(r.param("access_token")) != account) {
                return error(401, 401, "invalid oauth token");
            }
        } else {
            return error(400, 400, "unknown login_type " + type);
        }
        String key = hex(16);
        String secret = hex(16);
        tokens.put(key, account);
        return new GameServer.Reply(200, "{\"result\":{\"token_key\":\"" + key + "\",\"token_secret\":\"" + secret + "\"}}");
    }

    private synchronized GameServer.Reply report(GameServer.Request r) {
        reports++;
        return new GameServer.Reply(200, "{\"result\":{\"received\":" + reports + "}}");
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

    private static GameServer.Reply error(int status, int code, String detail) {
        return new GameServer.Reply(status, "{\"err_code\":" + code + ",\"err_detail\":\"" + detail + "\"}");
    }
}
