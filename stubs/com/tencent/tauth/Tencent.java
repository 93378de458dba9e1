/*
 * Stand-in for the QQ SDK (com.tencent.tauth), not project code; written from the callers.
 * The app's handle on QQ. QQ cancels every sign-in and share unless a test sets an answer
 * (loginAnswer: the session QQ signs in with; shareAnswer: null cancels, else completes with it).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    /** Test switches. */
    public static JSONObject loginAnswer;
    public static Object shareAnswer;
    /** The shares asked for, in order. */
    public static final List<Bundle> shared = new ArrayList<Bundle>();

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Back to the defaults: QQ cancels, nothing shared. */
    public static void reset() {
        loginAnswer = null;
        shareAnswer = null;
        synchronized (shared) {
            shared.clear();
        }
    }

    /** Signs in: the answer (access_token, expires_in in seconds, openid, pf, pfkey, pay_token) or a cancel. */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (loginAnswer == null) {
            listener.onCancel();
            return 0;
        }
        try {
            JSONObject session = new JSONObject(loginAnswer.toString());
            setAccessToken(session.getString("access_token"), session.getString("expires_in"));
            setOpenId(session.getString("openid"));
            listener.onComplete(session);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
        return 0;
    }

    public void logout(Context context) {
        token.setAccessToken(null, "0");
        token.setOpenId(null);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        synchronized (shared) {
            shared.add(new Bundle(params));
        }
        if (shareAnswer == null) {
            listener.onCancel();
        } else {
            listener.onComplete(shareAnswer);
        }
    }

    /** Hands an activity result of QQ's screens to the listener; this stand-in starts none, so there is none. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
