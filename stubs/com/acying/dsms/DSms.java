/*
 * Stand-in for the China Telecom "acy" SMS billing SDK (com.acying.dsms.DSms), not project code. Written from its
 * caller (CtAcyPlugin): init answers ready (0); pay shows the confirm dialog when asked to (确定 sends, 取消 answers
 * smsClose), and the sending answers smsFail (unpaid) unless a test sets nextPaid, which holds for one payment.
 */
package com.acying.dsms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DSms {

    /** Set by a test: the next payment sent is paid (smsOK); then back to unpaid. */
    public static boolean nextPaid;

    public static void init(Activity activity, InitCallBack callback) {
        callback.initRe(0);
    }

    public static void pay(final Activity activity, int fen, final String tip, boolean confirm, long cpparam,
            final SMSListener listener) {
        if (!confirm) {
            send(listener);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(activity).setTitle("短信支付").setMessage(tip).setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                send(listener);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                listener.smsClose(0);
                            }
                        }).show();
            }
        });
    }

    private static void send(SMSListener listener) {
        boolean paid = nextPaid;
        nextPaid = false;
        if (paid) {
            listener.smsOK();
        } else {
            listener.smsFail(1);
        }
    }

    public static void exit(Activity activity) {
    }
}
