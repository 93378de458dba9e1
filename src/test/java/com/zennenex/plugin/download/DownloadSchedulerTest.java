package com.zennenex.plugin.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gamesvc.FilesApi;
import com.gamesvc.GameServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadSchedulerTest {
    private GameServer server;
    private PluginEvent event;

    /** Records what the scheduler reports; each latch opens on its event. */
    static final class Listener implements PluginListener {
        final CountDownLatch paused = new CountDownLatch(1);
        final CountDownLatch completed = new CountDownLatch(1);
        int failed;

        public void onStart(PluginEvent e) {}
        public void onPause(PluginEvent e) { paused.countDown(); }
        public void onFailed(PluginEvent e) { failed++; }
        public void onComplete(PluginEvent e) { completed.countDown(); }
        public void onProgress(PluginEvent e, int percent) {}
    }

    @Before
    public void setUp() throws Exception {
        for (Class<?> c : new Class<?>[] {DownloadEnvironment.class, DownloadDatabase.class}) { // as after a process restart
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        DownloadEnvironment.getInstance(RuntimeEnvironment.getApplication());
        server = GameServer.start();
        event = new PluginEvent();
        event.id = 7;
        event.url = server.url() + FilesApi.PLUGIN_PATH;
        event.path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plugin.apk.tmp").getPath();
        event.size = FilesApi.PLUGIN.length;
    }

    @After
    public void tearDown() {
        FilesApi.hold = null;
        server.stop();
    }

    private static long rangeFrom(GameServer.Request r) {
        return Long.parseLong(r.headers.get("Range").get(0).replaceAll("bytes=(\\d+)-.*", "$1"));
    }

    private void assertWhole(Listener l) throws Exception {
        assertTrue(l.completed.await(20, TimeUnit.SECONDS));
        assertTrue(event.path.endsWith("plugin.apk"));
        assertArrayEquals(FilesApi.PLUGIN, Files.readAllBytes(new File(event.path).toPath()));
    }

    @Test
    public void rangedDownloadPausesResumesWhereItStoppedAndCompletesWhole() throws Exception {
        FilesApi.hold = new CountDownLatch(1);
        DownloadScheduler scheduler = new DownloadScheduler(event);
        Listener first = new Listener();
        scheduler.setListener(first);
        scheduler.start();
        List<DownloadRecord> parts = DownloadDatabase.getInstance(null).queryRecords(7);
        assertEquals("3 parts: 0-40001, 40002-80003, 80004-120006", 3, parts.size());
        assertEquals(80004, parts.get(2).rangeStart);
        assertEquals(120006, parts.get(2).rangeEnd);
        for (long until = System.currentTimeMillis() + 10000; !allInState(3) && System.currentTimeMillis() < until; ) {
            Thread.sleep(10);
        }
        scheduler.pauseRunning(); // every part is waiting for its bytes
        FilesApi.hold.countDown();
        assertTrue(first.paused.await(20, TimeUnit.SECONDS));

        List<Long> stoppedAt = new ArrayList<Long>();
        for (DownloadRecord r : DownloadDatabase.getInstance(null).queryRecords(7)) {
            assertEquals(2, r.state);
            assertTrue(r.downloaded > 0 && r.downloaded < r.rangeEnd - r.rangeStart + 1);
            stoppedAt.add(r.rangeStart + r.downloaded);
        }

        DownloadScheduler restarted = new DownloadScheduler(event); // as after a restart: the parts come from the database
        Listener second = new Listener();
        restarted.setListener(second);
        restarted.start();
        assertWhole(second);
        List<GameServer.Request> requests = server.requests(FilesApi.PLUGIN_PATH);
        assertEquals(6, requests.size());
        List<Long> resumedFrom = new ArrayList<Long>();
        for (GameServer.Request r : requests.subList(3, 6)) {
            resumedFrom.add(rangeFrom(r));
        }
        resumedFrom.sort(null);
        assertEquals(stoppedAt, resumedFrom);
    }

    @Test
    public void wholeFileResumedFromAServerIgnoringRangeStartsOverAndCompletesWhole() throws Exception {
        event.size = -1;
        FilesApi.hold = new CountDownLatch(1);
        DownloadScheduler scheduler = new DownloadScheduler(event);
        Listener first = new Listener();
        scheduler.setListener(first);
        scheduler.start();
        for (long until = System.currentTimeMillis() + 10000; !allInState(3) && System.currentTimeMillis() < until; ) {
            Thread.sleep(10);
        }
        scheduler.pauseRunning();
        FilesApi.hold.countDown();
        assertTrue(first.paused.await(20, TimeUnit.SECONDS));
        assertTrue(DownloadDatabase.getInstance(null).queryRecords(7).get(0).downloaded > 0);

        server.route(FilesApi.PLUGIN_PATH, r -> new GameServer.Reply(200, FilesApi.PLUGIN)); // the whole file, whatever the Range
        DownloadScheduler restarted = new DownloadScheduler(event);
        Listener second = new Listener();
        restarted.setListener(second);
        restarted.start();
        assertWhole(second);
    }

    private static boolean allInState(int state) {
        for (DownloadRecord r : DownloadDatabase.getInstance(null).queryRecords(7)) {
            if (r.state != state) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void failedRangeIsRetriedAndTheFileStillCompletes() throws Exception {
        FilesApi.failures = 1;
        DownloadScheduler scheduler = new DownloadScheduler(event);
        Listener l = new Listener();
        scheduler.setListener(l);
        scheduler.start();
        assertWhole(l);
        assertEquals(0, l.failed);
        assertEquals(4, server.requests(FilesApi.PLUGIN_PATH).size());
        int retries = 0;
        for (DownloadRecord r : DownloadDatabase.getInstance(null).queryRecords(7)) {
            retries += r.retryTimes;
            assertEquals(4, r.state);
        }
        assertEquals(1, retries);
    }
}
