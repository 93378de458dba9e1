package com.ixlavik.single.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.ellania.lengtoo3d.BpConstant;
import com.ellania.lengtoo3d.ShadowNativeActivity;
import com.ixlavik.android.PayTestSupport;
import com.ixlavik.lib.internal.IxlavikCache;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** ExitDS and the sound and operator flags, through the bridge and Whale to the payment SDK's standard plugin. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class WhalePaymentTest {

    private PayTestSupport host;

    @Before
    public void start() {
        host = new PayTestSupport();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void exitDialogConfirmAnswersExitAndCancelAnswersNothing() throws Exception {
        host.bridge.ExitDS();
        PayTestSupport.drain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏吗？", shadowMessage(dialog));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        PayTestSupport.drain();
        assertTrue(UnityPlayer.messages.isEmpty());

        host.bridge.ExitDS();
        PayTestSupport.drain();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(BpConstant.SUCCESS, host.answer(BpConstant.ACT_EXIT).getInt("result"));
    }

    private static String shadowMessage(AlertDialog dialog) {
        return String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage());
    }

    /** Starts the SDK again, as the game does on a new activity, with the carrier setting given. */
    private void startWithPay(String pay) {
        IxlavikCache.get().putConfig("pay", pay);
        host.bridge.setSoundOn(7);
        Whale.initialize(host.activity());
        PayTestSupport.drain();
        PayTestSupport.waitFor("the init answer", () -> host.bridge.getSoundOn() != 7);
    }

    @Test
    public void soundAndOperatorFlagsFollowThePaySetting() {
        assertFalse(Whale.isOperaterVersion(host.activity()));
        assertEquals(3, Whale.getSoundStatus(host.activity()));
        assertEquals(0, host.bridge.getSoundOn());

        // China Mobile build: an operator version, sound on unless the carrier SDK turned it off
        startWithPay("cm");
        assertTrue(Whale.isOperaterVersion(host.activity()));
        assertEquals(1, host.bridge.getSoundOn());

        // China Telecom build: an operator version that keeps the game's last sound setting
        startWithPay("ct");
        assertTrue(Whale.isOperaterVersion(host.activity()));
        assertEquals(0, host.bridge.getSoundOn());
    }
}
