package com.ellania.lengtoo3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedex.track.common.TrackConfig;
import com.gamesvc.GameServer;
import com.ixlavik.lib.config.SdkConfig;
import com.s1.lib.internal.HttpRequester;
import com.s1.lib.internal.RemoteConfig;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric is the Android host. It starts the stand-in game server, points the SDK's settings at it,
 * launches the game activity, then runs the calls of the file named by -Dcalls (one a line: "Method arg1 arg2 ..."
 * on DreamSkyBridge or else the game activity, "click TEXT" on a dialog showing, "#" a comment) and prints what each call produced.
 * Run: mvn -q test -Dtest=GameLauncher -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class GameLauncher {
    private GameServer server;
    private int seenMessages;
    private int seenRequests;
    private int seenToasts;
    private int seenDialogs;

    /** Points the SDK's settings at the stand-in server. */
    public static void pointAt(GameServer server) {
        TrackConfig.serverUrl = server.url();
        SdkConfig.setServerUrl(server.url());
        RemoteConfig config = RemoteConfig.getInstance(RuntimeEnvironment.getApplication());
        for (String key : new String[] {"feed_url", "secure_url", "init_url", "service_url", "sns_url"}) {
            config.put(key, server.url());
        }
    }

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls");
        server = GameServer.start();
        pointAt(server);
        // a device has an id; Robolectric's has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a1e7b2d4068");
        ActivityController<UnityPlayerNativeDreamSkyActivity> game =
                Robolectric.buildActivity(UnityPlayerNativeDreamSkyActivity.class).setup();
        System.out.println("> start: " + game.get().getClass().getSimpleName() + " resumed, soundOn=" + DreamSkyBridge.getInstance().getSoundOn());
        settle();
        if (calls != null) {
            for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    Object result = line.startsWith("click ") ? click(line.substring(6).trim()) : call(line);
                    if (result != null) {
                        System.out.println("  returned: " + result);
                    }
                } catch (Exception e) {
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    System.out.println("  failed: " + cause);
                }
                settle();
            }
        }
        game.pause().stop().destroy();
        System.out.println("> stop: paused, stopped, destroyed");
        settle();
        server.stop();
    }

    /** Calls the bridge's method, or else the game activity's (as Unity's scripts call showToastTips on it). */
    private Object call(String line) throws Exception {
        String[] head = line.split("\\s+", 2);
        String rest = head.length > 1 ? head[1] : "";
        for (Object target : new Object[] {DreamSkyBridge.getInstance(), UnityPlayer.currentActivity}) {
            Object[] result = call(target, head[0], rest);
            if (result != null) {
                return result[0];
            }
        }
        throw new NoSuchMethodException(head[0] + " taking those arguments");
    }

    private static Object[] call(Object target, String name, String rest) throws Exception {
        for (Method m : target.getClass().getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            String[] words = types.length == 0 ? new String[0] : rest.split("\\s+", types.length);
            if (!m.getName().equals(name) || words.length != types.length || (types.length == 0 && !rest.isEmpty())) {
                continue;
            }
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = convert(words[i], types[i]);
            }
            Object result = m.invoke(target, args);
            return new Object[] {m.getReturnType() == void.class ? null : String.valueOf(result)};
        }
        return null;
    }

    private static Object convert(String word, Class<?> type) {
        if (type == int.class) {
            return Integer.parseInt(word);
        } else if (type == long.class) {
            return Long.parseLong(word);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(word);
        } else if (type == float.class) {
            return Float.parseFloat(word);
        } else if (type == double.class) {
            return Double.parseDouble(word);
        }
        return word;
    }

    /** Presses the button with this text on the newest dialog still showing that has one. */
    private Object click(String text) {
        for (Dialog dialog : showing()) {
            View button = find(dialog.getWindow().getDecorView(), text);
            if (button != null) {
                button.performClick();
                return null;
            }
        }
        throw new IllegalStateException("no button \"" + text + "\" on a dialog showing");
    }

    /** The dialogs still showing, newest first. */
    private static List<Dialog> showing() {
        List<Dialog> showing = new ArrayList<Dialog>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            showing.remove(dialog);
            if (dialog.isShowing()) {
                showing.add(0, dialog);
            }
        }
        return showing;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isClickable()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the SDK's background work has been quiet for a while (at most 15 s), then prints what it produced. */
    private void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        long quietSince = System.currentTimeMillis();
        int requests = -1;
        int messages = -1;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (openStarted()) {
                quietSince = System.currentTimeMillis();
                continue;
            }
            int r = server.requests().size();
            int m = UnityPlayer.messages.size();
            // a request the SDK still has running counts as activity too
            boolean sdkBusy = ((ThreadPoolExecutor) HttpRequester.getExecutor()).getActiveCount() > 0;
            if (r != requests || m != messages || sdkBusy) {
                requests = r;
                messages = m;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 400) {
                break;
            }
            Thread.sleep(20);
        }
        report();
    }

    /** Does Android's part for an activity the app started (the payment screen, ...): creates and shows it. */
    private boolean openStarted() {
        Intent started = UnityPlayer.currentActivity == null ? null : shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
        if (started == null) {
            return false;
        }
        System.out.println("  started: " + started);
        try {
            Class<?> cls = started.getComponent() == null ? null : Class.forName(started.getComponent().getClassName());
            if (cls != null && android.app.Activity.class.isAssignableFrom(cls)) {
                Robolectric.buildActivity(cls.asSubclass(android.app.Activity.class), started).setup();
                System.out.println("  opened: " + cls.getSimpleName());
            }
        } catch (Exception e) {
            System.out.println("  could not open: " + e);
        }
        return true;
    }

    private void report() {
        List<String[]> messages = new ArrayList<String[]>(UnityPlayer.messages);
        for (String[] m : messages.subList(seenMessages, messages.size())) {
            System.out.println("  UnitySendMessage(" + m[0] + ", " + m[1] + ", " + m[2] + ")");
        }
        seenMessages = messages.size();
        List<GameServer.Request> requests = server.requests();
        for (GameServer.Request r : requests.subList(seenRequests, requests.size())) {
            System.out.println("  server got: " + r);
        }
        seenRequests = requests.size();
        for (Intent started; UnityPlayer.currentActivity != null
                && (started = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity()) != null; ) {
            System.out.println("  started: " + started);
        }
        if (ShadowToast.shownToastCount() > seenToasts) {
            seenToasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        // after a dialog was shown: the one on top now (an older one again when the new one has closed, as after a cancel)
        List<Dialog> showing = showing();
        if (ShadowDialog.getShownDialogs().size() > seenDialogs && !showing.isEmpty()) {
            Dialog dialog = showing.get(0);
            StringBuilder s = new StringBuilder("  dialog:");
            if (dialog instanceof AlertDialog) {
                s.append(" title=").append(shadowOf((AlertDialog) dialog).getTitle());
                s.append(" message=").append(shadowOf((AlertDialog) dialog).getMessage());
            }
            s.append(" buttons=").append(buttons(dialog.getWindow().getDecorView(), new ArrayList<String>()));
            System.out.println(s);
        }
        seenDialogs = ShadowDialog.getShownDialogs().size();
    }

    private static List<String> buttons(View view, List<String> found) {
        if (view instanceof TextView && view.isClickable() && view.getVisibility() == View.VISIBLE) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                buttons(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
