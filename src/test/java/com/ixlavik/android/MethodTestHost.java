package com.ixlavik.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellania.lengtoo3d.BpConstant;
import com.ellania.lengtoo3d.DreamSkyBridge;
import com.ellania.lengtoo3d.UnityPlayerNativeDreamSkyActivity;
import com.gamesvc.GameServer;
import com.ixlavik.lib.internal.IxlavikCache;
import com.unity3d.player.UnityPlayer;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part for the payment-method tests: the game started against the stand-in server, a player logged in,
 * the methods on offer, the activities Android would start, taps on dialogs, and the game's answers.
 */
public final class MethodTestHost {

    private final PayTestSupport host = new PayTestSupport();
    public final GameServer server = host.server;
    public final ActivityController<UnityPlayerNativeDreamSkyActivity> game = host.game;

    public MethodTestHost(String playerId) {
        host.login(playerId);
    }

    public void stop() {
        host.stop();
    }

    /** The methods the payment server offers (their flags, as in ixlavik_plugins_config.xml). */
    public void offer(long flags) {
        IxlavikCache.get().put("supported_p_list", Long.valueOf(flags));
    }

    /** The game's PayDS for a product; returns the payment screen Android starts for it. */
    public Activity payDS(String identifier) {
        DreamSkyBridge.getInstance().PayDS("{\"productId\":\"" + identifier + "\"}");
        return start("com.ixlavik.android.frame.ui.IxlavikActivity");
    }

    /** Starts the activity the SDK asked Android for, as Android would. */
    @SuppressWarnings("unchecked")
    public Activity start(String className) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && className.equals(intent.getComponent().getClassName())) {
                    try {
                        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(className);
                        return Robolectric.buildActivity(c, intent).setup().get();
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            pause();
        }
        fail("not started: " + className);
        return null;
    }

    /** Runs the work queued on the payment API thread, then the main looper. */
    public static void drain() {
        PayTestSupport.drain();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        PayTestSupport.waitFor(what, condition);
    }

    /** Waits for a dialog showing the text, and returns it. */
    public static Dialog dialogWith(String text) {
        Dialog[] found = {null};
        waitFor("a dialog with " + text, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps the view showing the text on the dialog. */
    public static void tap(Dialog dialog, String text) {
        View v = find(dialog.getWindow().getDecorView(), text);
        if (v == null) {
            fail("no " + text + " on the dialog");
        }
        v.performClick();
        idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the game's pay answer ({"act":2,"result":..,"data":{..}}), and returns it. */
    public JSONObject payAnswer() {
        JSONObject[] found = {null};
        waitFor("the pay answer", () -> {
            synchronized (UnityPlayer.messages) {
                for (String[] m : UnityPlayer.messages) {
                    try {
                        JSONObject o = new JSONObject(m[2]);
                        if (o.optInt("act") == BpConstant.ACT_PAY) {
                            UnityPlayer.messages.remove(m);
                            found[0] = o;
                            return true;
                        }
                    } catch (Exception e) {
                        // not an SDK answer
                    }
                }
            }
            return false;
        });
        return found[0];
    }
}
