/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.sdk), not project code; written from the callers.
 * Makes the app's handle on WeChat. WeChat is not installed unless a test says so (installed = true); then,
 * when a test sets answer, "WeChat" answers each request as the app does: it starts the app's entry activity
 * <package>.wxapi.WXEntryActivity, whose handleIntent hands the answer to the activity's handler.
 * A pay request (PayReq, type 5) is answered through <package>.wxapi.WXPayEntryActivity instead: cancelled (-2)
 * unless a test sets answer.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

public final class WXAPIFactory {
    /** Test switches: WeChat installed, its API level, and the errCode it answers each request with (null: none). */
    public static boolean installed;
    public static int supportApi = 0x21020001;
    public static Integer answer;
    /** What a sign-in answer carries. */
    public static String code = "wx-auth-code";
    public static String openId = "wx-open-id";
    /** The intent WeChat last started the entry activity with (its answer). */
    public static Intent lastAnswer;
    /** The requests sent to WeChat, in order. */
    public static final List<BaseReq> sent = new ArrayList<BaseReq>();

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** Back to the defaults: not installed, no answer, nothing sent. */
    public static void reset() {
        installed = false;
        supportApi = 0x21020001;
        answer = null;
        code = "wx-auth-code";
        openId = "wx-open-id";
        lastAnswer = null;
        synchronized (sent) {
            sent.clear();
        }
    }

    private static final class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return installed;
        }

        @Override
        public boolean isWXAppInstalled() {
            return installed;
        }

        @Override
        public int getWXAppSupportAPI() {
            return installed ? supportApi : 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            synchronized (sent) {
                sent.add(req);
            }
            if (!installed) {
                return false;
            }
            boolean pay = req instanceof PayReq;
            if (answer != null || pay) {
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(),
                        context.getPackageName() + (pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("wx_type", req.getType());
                intent.putExtra("wx_errcode", answer != null ? answer.intValue() : -2);
                intent.putExtra("wx_transaction", req.transaction);
                intent.putExtra("wx_openid", openId);
                if (req instanceof SendAuth.Req) {
                    intent.putExtra("wx_code", code);
                    intent.putExtra("wx_state", ((SendAuth.Req) req).state);
                }
                lastAnswer = intent;
                context.startActivity(intent);
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra("wx_type")) {
                return false;
            }
            BaseResp resp;
            int type = intent.getIntExtra("wx_type", 0);
            if (type == SendAuth.TYPE) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra("wx_code");
                auth.state = intent.getStringExtra("wx_state");
                resp = auth;
            } else if (type == SendMessageToWX.TYPE) {
                resp = new SendMessageToWX.Resp();
            } else if (type == PayReq.TYPE) {
                resp = new PayResp();
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra("wx_errcode", -1);
            resp.transaction = intent.getStringExtra("wx_transaction");
            resp.openId = intent.getStringExtra("wx_openid");
            handler.onResp(resp);
            return true;
        }
    }
}
