package com.ixlavik.lib.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The payment SDK's run settings. {@link #init()} runs from Ixlavik's static block, before any Context exists, so it
 * reads the JVM system properties ixlavik.server.url, ixlavik.debug and ixlavik.wait_time; IxlavikApp then applies
 * the same keys from assets/ixlavik_config.txt when they are set there.
 */
public final class SdkConfig {

    public static boolean DEBUG = false;
    public static boolean debug = false;
    public static boolean debugMode = false;

    /** 1 production, 2 ts, 3 dev, 4 test */
    public static int serverEnv = 1;

    /** Base URL of the payment server, ending with "/". */
    public static String serverUrl = "https://sdkpay.gamesvc.example/";

    /** 1 = online-login mode */
    private static int runMode = 0;

    private static final Map<String, Integer> counts = new HashMap<String, Integer>();

    private SdkConfig() {
    }

    public static void init() {
        String url = System.getProperty("ixlavik.server.url");
        if (url != null && url.length() > 0) {
            setServerUrl(url);
        }
        String dbg = System.getProperty("ixlavik.debug");
        if (dbg != null) {
            setDebug(Boolean.parseBoolean(dbg));
        }
        String wait = System.getProperty("ixlavik.wait_time");
        if (wait != null) {
            putCount("wait_time", wait);
        }
    }

    public static void setServerUrl(String url) {
        serverUrl = url.endsWith("/") ? url : url + "/";
    }

    public static void setDebug(boolean on) {
        DEBUG = on;
        debug = on;
        debugMode = on;
    }

    public static int getRunMode() {
        return runMode;
    }

    /** Stores a whole-number setting; a value that is not a number is ignored. */
    public static void putCount(String key, String value) {
        try {
            synchronized (counts) {
                counts.put(key, Integer.valueOf(value.trim()));
            }
        } catch (NumberFormatException e) {
            // not a count
        }
    }

    public static int getCount(String key, int def) {
        synchronized (counts) {
            Integer v = counts.get(key);
            return v == null ? def : v.intValue();
        }
    }
}
