package com.ixlavik.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ellania.lengtoo3d.DreamSkyBridge;
import com.ellania.lengtoo3d.GameLauncher;
import com.ellania.lengtoo3d.UnityPlayerNativeDreamSkyActivity;
import com.gamesvc.GameServer;
import com.ixlavik.android.frame.ui.IxlavikActivity;
import com.ixlavik.lib.bean.PaymentMethod;
import com.s1.lib.internal.S1Boot;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The host's part for the payment tests: the game started against the stand-in server, and waiting for the SDK. */
public final class PayTestSupport {

    public final GameServer server = GameServer.start();
    public final ActivityController<UnityPlayerNativeDreamSkyActivity> game;
    public final DreamSkyBridge bridge = DreamSkyBridge.getInstance();

    public PayTestSupport() {
        GameLauncher.pointAt(server);
        UnityPlayer.messages.clear();
        game = Robolectric.buildActivity(UnityPlayerNativeDreamSkyActivity.class).setup();
        bridge.InitDS("GameRoot", "OnSdk");
        drain();
        // the start's checks (app/init, version/checkupdate) answer before a test acts, so their dialog is not the newest
        awaitRequests();
        drain();
    }

    public Activity activity() {
        return game.get();
    }

    public void stop() {
        game.pause().stop().destroy();
        drain();
        awaitRequests();
        server.stop();
    }

    private static void awaitRequests() {
        try {
            S1Boot.awaitRequests();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs a player in to the payment SDK (what the login area does after a login). */
    public void login(String userId) {
        IxlavikAccount account = new IxlavikAccount();
        account.accessToken = "token-" + userId;
        account.accessTokenSecret = "secret-" + userId;
        account.userId = userId;
        account.gameId = "0";
        Ixlavik.setAccountInfo(activity(), account);
        drain();
    }

    public static PaymentMethod method(int id, String plugin, boolean thirdParty, int priority, long flag) {
        PaymentMethod m = new PaymentMethod();
        m.methodId = id;
        m.pluginName = plugin;
        m.methodLabelStringId = plugin;
        m.description = plugin;
        m.isThirdPartPay = thirdParty;
        m.priority = priority;
        m.flag = flag;
        m.needCreateOrderFromServer = true;
        return m;
    }

    /** Runs the work queued on the payment API thread, then the main looper. */
    public static void drain() {
        final CountDownLatch done = new CountDownLatch(1);
        Ixlavik.sApiHandler.post(done::countDown);
        try {
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The payment screen the SDK started, as Android would start it. */
    public ActivityController<IxlavikActivity> startedPaymentScreen() {
        drain();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && !IxlavikActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            fail("no payment screen started");
        }
        return Robolectric.buildActivity(IxlavikActivity.class, intent).setup();
    }

    /** Waits for the next answer to the Unity scripts for the act, and returns it. */
    public JSONObject answer(int act) throws Exception {
        final JSONObject[] found = {null};
        waitFor("an answer for act " + act, () -> (found[0] = find(act)) != null);
        return found[0];
    }

    private static JSONObject find(int act) {
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                try {
                    JSONObject o = new JSONObject(m[2]);
                    if (o.optInt("act") == act) {
                        UnityPlayer.messages.remove(m);
                        return o;
                    }
                } catch (Exception e) {
                    // not an SDK answer
                }
            }
        }
        return null;
    }
}
