/*
 * Stand-in for the PayEco (易联) card pay plugin's entry activity, not project code; written from its caller.
 * Started with the merchant's signed order (extra "upPay.Req") and the action to answer on (extra "Broadcast");
 * it answers as the plugin does, with a broadcast on that action carrying "upPay.Rsp" (JSON respCode/respDesc),
 * then finishes. The card holder cancels (W101) unless a test sets nextRsp, which answers the next payment only.
 */
package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class PayecoPluginLoadingActivity extends Activity {

    public static final String CANCELLED = "{\"respCode\":\"W101\",\"respDesc\":\"用户取消支付\"}";

    /** Set by a test: the next answer, e.g. {"respCode":"0000","respDesc":"交易成功"}. */
    public static volatile String nextRsp;
    /** The orders (upPay.Req) the plugin was started with, in order. */
    public static final List<String> requests = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String req = getIntent().getStringExtra("upPay.Req");
        String action = getIntent().getStringExtra("Broadcast");
        synchronized (requests) {
            requests.add(req);
        }
        String rsp = nextRsp;
        nextRsp = null;
        Intent answer = new Intent(action);
        answer.addCategory(Intent.CATEGORY_DEFAULT);
        answer.putExtra("upPay.Rsp", rsp != null ? rsp : CANCELLED);
        sendBroadcast(answer);
        finish();
    }
}
