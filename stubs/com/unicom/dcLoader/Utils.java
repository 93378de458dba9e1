/*
 * Stand-in for the China Unicom billing SDK (com.unicom.dcLoader.Utils), not project code. Written from its callers
 * (UnicomPlugin, UnipayInitier, CommandCallback): a custom command (the subscription) answers result 3 (cancelled)
 * unless a test sets nextPaid, which holds for one command (result 1).
 */
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {

    public interface UnipayPayResultListener {
        void PayResult(String paycode, int flag, int flag2, String desc);
    }

    public interface UnipayCommandResultListener {
        void CommandResult(String json);
    }

    /** Set by a test: the next command is paid; then back to cancelled. */
    public static boolean nextPaid;

    private static final Utils instance = new Utils();

    public static Utils getInstances() {
        return instance;
    }

    public void initSDK(Context context, UnipayPayResultListener listener) {
    }

    public void customCommand(Context context, String json, UnipayCommandResultListener listener) {
        boolean paid = nextPaid;
        nextPaid = false;
        listener.CommandResult(paid ? "{\"result\":1,\"msg\":\"success\"}" : "{\"result\":3,\"msg\":\"cancel\"}");
    }

    public void onPause(Context context) {
    }

    public void onResume(Context context) {
    }
}
