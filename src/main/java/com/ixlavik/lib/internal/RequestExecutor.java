package com.ixlavik.lib.internal;

import android.util.Log;

import com.ixlavik.lib.config.SdkConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Requests to the payment server. A relative path is resolved against {@link SdkConfig#serverUrl}; GET sends the
 * parameters as a query string, POST as a form body. The account and channel parameters are added to each request.
 * The flags are the callers' request options; they carry no meaning here.
 */
public final class RequestExecutor {

    private static final String TAG = "RequestExecutor";

    public static final long RESPONSE_STATUS_OK = 200;

    private static final int TIMEOUT_MS = 15000;

    private static ExecutorService pool;

    private RequestExecutor() {
    }

    public static synchronized ExecutorService getThreadPoolExecutor() {
        if (pool == null) {
            pool = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "ixlavik_request");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return pool;
    }

    /** @return the answer's body, or a ServerError */
    public static Object makeBlockRequest(String method, String path, Map<String, ?> params, int flags, Class<?> type) {
        Response r = execute(method, path, params);
        if (r.status >= 200 && r.status < 300) {
            return r.body;
        }
        return r.error();
    }

    public static void makeRequestInBackground(final String method, final String path, final Map<String, ?> params,
            int flags, final Class<?> type, final ResponseCallback callback) {
        getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Response r = execute(method, path, params);
                if (callback == null) {
                    return;
                }
                if (r.status >= 200 && r.status < 300) {
                    callback.onSuccess(type == String.class ? r.body : parse(r.body));
                } else {
                    callback.onFailure(r.exception != null ? r.exception : new Exception("HTTP " + r.status), r.body);
                }
            }
        });
    }

    public static void makeRequestInBackground(final String method, final String path, final Map<String, ?> params,
            int flags, Class<?> type, final IxlaVikResponseCallback callback) {
        getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Response r = execute(method, path, params);
                if (callback != null) {
                    callback.onResulted(r.status, r.body, r.exception);
                }
            }
        });
    }

    /** true/false, or {"result":true/false}, become a Boolean; any other body stays text. */
    static Object parse(String body) {
        if (body == null) {
            return null;
        }
        String t = body.trim();
        if ("true".equals(t) || "false".equals(t)) {
            return Boolean.valueOf(t);
        }
        try {
            JSONObject o = new JSONObject(t);
            if (o.length() == 1 && o.opt("result") instanceof Boolean) {
                return o.getBoolean("result");
            }
        } catch (Exception e) {
            // not JSON
        }
        return body;
    }

    private static final class Response {
        int status;
        String body;
        Exception exception;

        ServerError error() {
            ServerError e = new ServerError(status <= 0 ? -1 : status, body != null ? body : String.valueOf(exception));
            try {
                JSONObject o = new JSONObject(body);
                e.err_code = o.optInt("err_code", e.err_code);
                e.err_detail = o.optString("err_detail", e.err_detail);
            } catch (Exception ignore) {
                // not JSON
            }
            return e;
        }
    }

    private static Response execute(String method, String path, Map<String, ?> params) {
        Response r = new Response();
        HttpURLConnection conn = null;
        try {
            String query = encode(withCommonParams(params));
            String url = path.startsWith("http://") || path.startsWith("https://") ? path : SdkConfig.serverUrl + path;
            boolean post = "POST".equalsIgnoreCase(method);
            if (!post && query.length() > 0) {
                url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
            }
            if (SdkConfig.DEBUG) {
                Log.d(TAG, method + " " + url);
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            r.status = conn.getResponseCode();
            InputStream in = r.status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            r.body = in == null ? "" : read(in);
        } catch (Exception e) {
            Log.w(TAG, method + " " + path + " failed: " + e);
            r.status = -1;
            r.exception = e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return r;
    }

    private static Map<String, Object> withCommonParams(Map<String, ?> params) {
        Map<String, Object> all = new LinkedHashMap<String, Object>();
        IxlavikCache cache = IxlavikCache.get();
        putIfSet(all, "game_id", cache.get("game_id"));
        putIfSet(all, "player_id", cache.get("user_id"));
        putIfSet(all, "access_token", cache.get("access_token"));
        putIfSet(all, "channel_id", cache.getChannelId());
        putIfSet(all, "sdk_version", cache.getSdkVersion());
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getValue() != null) {
                    all.put(e.getKey(), e.getValue());
                }
            }
        }
        return all;
    }

    private static void putIfSet(Map<String, Object> map, String key, Object value) {
        if (value != null && String.valueOf(value).length() > 0) {
            map.put(key, value);
        }
    }

    private static String encode(Map<String, Object> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
