package com.ixlavik.single.pack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calbedex.v2.CalbeDexV2API;
import com.ixlavik.single.pack.entity.LoginInfo;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.leisure.interfaces.GameAbstract;

/**
 * The façade the game calls: it keeps the listeners and the state, and routes each call to its SDK part.
 * Parts that are not in the build yet (payment, login, share) answer through their callbacks as failed.
 */
public final class Whale {
    private static final String TAG = "Whale";

    /** Sound status of a first start, when the SDK has no setting: Ixlavik.SOUND_STATUS_LAST_SET. */
    private static final int SOUND_STATUS_LAST_SET = 3;

    private static WhaleCallBack initListener;
    private static WhaleLoginListener loginListener;
    private static int loginType;

    public interface WhaleCallBack {
        void onSucceeded(String msg);

        void onFailed(int code, String data);
    }

    public interface WhaleLoginListener {
        void onLoginSuccess(UserInfo user);

        void onLoginOut();

        void onCancel();

        void onLoginFailed(int code, String description);
    }

    public interface ExitCallback {
        void onExitConfirmed();

        void onExitCanceled();
    }

    public static class UserInfo {
        public String openId;
        public String token;
        public String nickname;
        public String head;
    }

    private Whale() {
    }

    public static void setInitListener(WhaleCallBack listener) {
        initListener = listener;
    }

    public static void initialize(Activity activity) {
        try {
            Context app = activity.getApplicationContext();
            RemoteConfig.getInstance(app).setActivity(activity);
            UrlConfig.initialize(app);
            PluginManager.getInstance(app);
            CalbeDexV2API.init(app);
        } catch (RuntimeException e) {
            Log.e(TAG, "initialize failed", e);
            if (initListener != null) {
                initListener.onFailed(-1, e.getMessage());
            }
            return;
        }
        if (initListener != null) {
            initListener.onSucceeded("init success");
        }
    }

    public static boolean isOperaterVersion(Activity activity) {
        return false;
    }

    public static int getSoundStatus(Activity activity) {
        return SOUND_STATUS_LAST_SET;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
        RemoteConfig.getInstance().setActivity(activity);
        PluginInterface game = PluginManager.getInstance(activity).getPlugin("game");
        if (game instanceof GameAbstract) {
            ((GameAbstract) game).onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        PluginInterface game = PluginManager.getInstance(activity).getPlugin("game");
        if (game instanceof GameAbstract) {
            ((GameAbstract) game).onPause(activity);
        }
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        CalbeDexV2API.stop();
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void setWhaleLoginListener(WhaleLoginListener listener) {
        loginListener = listener;
    }

    public static void setLoginInfo(Activity activity, LoginInfo info) {
        loginType = info.loginType;
    }

    public static void login(Activity activity) {
        loginFailed("login " + loginType + " is not available");
    }

    public static void guestLogin(Activity activity) {
        loginFailed("guest login is not available");
    }

    private static void loginFailed(String message) {
        if (loginListener != null) {
            loginListener.onLoginFailed(-1, message);
        }
    }

    public static void showExit(Activity activity, ExitCallback callback) {
        // the payment SDK's exit dialog is not in the build yet
        callback.onExitCanceled();
    }

    public static void dskyPay(Activity activity, String payParamsInfo, PayResultListener listener) {
        PayResult result = new PayResult();
        result.code = -1;
        result.msg = "payment is not available";
        listener.onPayNotify(result);
    }
}
