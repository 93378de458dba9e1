/*
 * Stand-in for the file servers of the zennenex plugin library (plugin packages, push pictures), not project code.
 * Installed by GameServer.start(). files/plugin.apk answers HTTP Range requests ("bytes=a-b" or "bytes=a-") with 206
 * and those bytes, or 200 and the whole file without a Range; files/push.png is a 3x2 PNG.
 */
package com.gamesvc;

import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FilesApi {

    /** The plugin package served, 120007 bytes of fixed pseudo-random content. */
    public static final byte[] PLUGIN = new byte[120007];
    public static final String PLUGIN_PATH = "files/plugin.apk";
    public static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR4nGP4z8AAQQxwFgBB0gX7h/C5SAAAAABJRU5ErkJggg==");
    public static final String PICTURE_PATH = "files/push.png";

    /** A broken link: the next this many requests for the package answer 503. */
    public static volatile int failures;
    /** A stalled link: while set, answers for the package wait until it counts down. */
    public static volatile CountDownLatch hold;

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    static {
        new Random(15).nextBytes(PLUGIN);
    }

    private FilesApi() {
    }

    public static void install(GameServer server) {
        failures = 0;
        hold = null;
        server.route(PLUGIN_PATH, FilesApi::plugin);
        server.route(PICTURE_PATH, r -> new GameServer.Reply(200, PICTURE));
    }

    private static GameServer.Reply plugin(GameServer.Request r) {
        CountDownLatch gate = hold;
        if (gate != null) {
            try {
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        synchronized (FilesApi.class) {
            if (failures > 0) {
                failures--;
                return new GameServer.Reply(503, "busy");
            }
        }
        List<String> range = r.headers.get("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.get(0));
        if (m == null || !m.matches()) {
            return new GameServer.Reply(200, PLUGIN);
        }
        int from = Integer.parseInt(m.group(1));
        int to = m.group(2).isEmpty() ? PLUGIN.length - 1 : Math.min(Integer.parseInt(m.group(2)), PLUGIN.length - 1);
        if (from > to) {
            return new GameServer.Reply(416, "");
        }
        byte[] part = new byte[to - from + 1];
        System.arraycopy(PLUGIN, from, part, 0, part.length);
        return new GameServer.Reply(206, part);
    }
}
