/*
 * Stand-in for the game's servers (analytics, SDK and payment back ends), not project code.
 * One in-process HTTP server on 127.0.0.1 with a free port; each area's handlers live beside it
 * in this package and are installed by start(). It answers from the request and its in-memory state.
 */
package com.gamesvc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GameServer {

    /** One request as the server saw it: method, path (no leading '/'), query and form parameters, raw body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(HttpExchange ex, byte[] body) {
            this.method = ex.getRequestMethod();
            this.path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            this.headers = ex.getRequestHeaders();
            this.body = body;
            parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        @Override
        public String toString() {
            return method + " /" + path + " " + params;
        }
    }

    /** An answer: HTTP status and body. */
    public static final class Reply {
        public final int status;
        public final byte[] body;

        public Reply(int status, String body) {
            this(status, body.getBytes(StandardCharsets.UTF_8));
        }

        public Reply(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }
    }

    public interface Route {
        Reply answer(Request request);
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    private GameServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server with every area's handlers installed. */
    public static GameServer start() {
        try {
            GameServer server = new GameServer();
            Reports.install(server);
            S1Api.install(server);
            LoginApi.install(server);
            ActivityApi.install(server);
            FilesApi.install(server);
            SocialApi.install(server);
            YsdkApi.install(server);
            GameApi.install(server);
            XiaomiApi.install(server);
            PayApi.install(server);
            PayMethodsApi.install(server);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base URL ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Answers requests whose path starts with prefix; the longest prefix wins. */
    public void route(String prefix, Route route) {
        synchronized (routes) {
            routes.put(prefix, route);
        }
    }

    /** The route installed for exactly this prefix, or null (an area may wrap another's answer). */
    public Route routeOf(String prefix) {
        synchronized (routes) {
            return routes.get(prefix);
        }
    }

    /** The requests received so far, in order. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<Request>(requests);
        }
    }

    /** The requests received so far on paths starting with prefix. */
    public List<Request> requests(String prefix) {
        List<Request> found = new ArrayList<Request>();
        for (Request r : requests()) {
            if (r.path.startsWith(prefix)) {
                found.add(r);
            }
        }
        return found;
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request request = new Request(ex, readAll(ex.getRequestBody()));
            requests.add(request);
            Route route = null;
            int best = -1;
            synchronized (routes) {
                for (Map.Entry<String, Route> e : routes.entrySet()) {
                    if (request.path.startsWith(e.getKey()) && e.getKey().length() > best) {
                        best = e.getKey().length();
                        route = e.getValue();
                    }
                }
            }
            reply = route == null ? new Reply(404, "{\"err_code\":404,\"err_detail\":\"no such path\"}") : route.answer(request);
        } catch (RuntimeException e) {
            reply = new Reply(500, String.valueOf(e));
        }
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
