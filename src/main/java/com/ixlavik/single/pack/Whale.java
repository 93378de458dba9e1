package com.ixlavik.single.pack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calbedex.v2.CalbeDexV2API;
import com.dorribex.android.noui.impl.UserLoginPlugin;
import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.IxlavikAccount;
import com.ixlavik.android.IxlavikSettings;
import com.ixlavik.single.pack.entity.LoginInfo;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.leisure.interfaces.GameAbstract;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The façade the game calls: it keeps the listeners and the state, and routes each call to its SDK part.
 * Login goes to the login plugin (UserLoginPlugin); payment, the exit dialog and the sound and operator flags go to
 * the payment SDK (Ixlavik).
 */
public final class Whale {
    private static final String TAG = "Whale";

    /** Sound status of a first start, when the SDK has no setting: Ixlavik.SOUND_STATUS_LAST_SET. */
    private static final int SOUND_STATUS_LAST_SET = 3;

    private static WhaleCallBack initListener;
    private static WhaleLoginListener loginListener;
    private static int loginType;
    /** A login request is running; a second one is not started. */
    private static boolean loginRunning;

    /** UserLoginPlugin's login result: OK carries the account as JSON (open_id, token, nickname, avatar, player_id). */
    private static final PluginResultHandler2 loginHandler = new PluginResultHandler2() {
        @Override
        public void onHandlePluginResult(PluginResult2 result) {
            loginRunning = false;
            if (loginListener == null) {
                return;
            }
            if (result.getStatus() == PluginResult2.Status.OK) {
                try {
                    JSONObject account = new JSONObject(result.getMessage());
                    payAccount(account);
                    loginListener.onLoginSuccess(userInfo(account));
                } catch (JSONException e) {
                    loginFailed("bad login result: " + result.getMessage());
                }
            } else if (result.getStatus() == PluginResult2.Status.CANCEL) {
                loginListener.onCancel();
            } else {
                loginFailed(result.getMessage() == null ? "login failed" : result.getMessage());
            }
        }
    };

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

    public interface ExitCallback extends Ixlavik.ExitCallback {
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
            // the init listener is answered once the payment SDK has started
            Ixlavik.initialize(activity, new IxlavikSettings(), new Ixlavik.IxlavikInterface() {
                @Override
                public void onSdkInitializeCompleted() {
                    if (initListener != null) {
                        initListener.onSucceeded("init success");
                    }
                }
            });
        } catch (RuntimeException e) {
            Log.e(TAG, "initialize failed", e);
            if (initListener != null) {
                initListener.onFailed(-1, e.getMessage());
            }
        }
    }

    public static boolean isOperaterVersion(Activity activity) {
        if (!Ixlavik.isSdkInitCompleted()) {
            return false;
        }
        return Ixlavik.isOperaterVersion();
    }

    public static int getSoundStatus(Activity activity) {
        if (!Ixlavik.isSdkInitCompleted()) {
            return SOUND_STATUS_LAST_SET;
        }
        return Ixlavik.getSoundStatus();
    }

    public static void onCreate(Activity activity) {
        UserLoginPlugin.getInstance().onCreate(activity);
    }

    public static void onResume(Activity activity) {
        RemoteConfig.getInstance().setActivity(activity);
        PluginInterface game = PluginManager.getInstance(activity).getPlugin("game");
        if (game instanceof GameAbstract) {
            ((GameAbstract) game).onResume(activity);
        }
        UserLoginPlugin.getInstance().onResume(activity);
        Ixlavik.onResume(activity);
        if (Ixlavik.isSdkInitCompleted()) {
            Ixlavik.setCurrentActivity(activity);
        }
    }

    public static void onPause(Activity activity) {
        PluginInterface game = PluginManager.getInstance(activity).getPlugin("game");
        if (game instanceof GameAbstract) {
            ((GameAbstract) game).onPause(activity);
        }
        UserLoginPlugin.getInstance().onPause(activity);
        Ixlavik.onPause(activity);
    }

    public static void onStop(Activity activity) {
        UserLoginPlugin.getInstance().onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        UserLoginPlugin.getInstance().onDestroy(activity);
        CalbeDexV2API.stop();
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UserLoginPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        UserLoginPlugin.getInstance().onNewIntent(intent);
    }

    public static void setWhaleLoginListener(WhaleLoginListener listener) {
        loginListener = listener;
    }

    public static void setLoginInfo(Activity activity, LoginInfo info) {
        loginType = info.loginType;
    }

    /**
     * Logs in by the login type set: 201 background (auto) login, 202 the last Ledou account's saved token
     * (a password login with no name when none is saved), 204 guest.
     */
    public static void login(Activity activity) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (loginType == 201) {
            params.put("type", UserLoginPlugin.LOGIN_TYPE_BACKGROUND);
        } else if (loginType == 202) {
            ArrayList<String> accounts = UserLoginPlugin.getInstance().getAccountList();
            params.put("type", accounts == null ? UserLoginPlugin.LOGIN_TYPE_LEDOU : 3);
            params.put("username", accounts == null ? null : accounts.get(0));
        } else if (loginType == 204) {
            params.put("type", UserLoginPlugin.LOGIN_TYPE_GUEST);
        } else {
            loginFailed("login type " + loginType + " is not supported");
            return;
        }
        startLogin(params);
    }

    public static void guestLogin(Activity activity) {
        startLogin(null);
    }

    /** Starts a guest login (params null) or a login of the given type, unless one is running. */
    private static void startLogin(HashMap<String, Object> params) {
        if (loginRunning) {
            Log.i(TAG, "a login is running; this one is not started");
            return;
        }
        loginRunning = true;
        try {
            if (params == null) {
                UserLoginPlugin.getInstance().guestLogin(loginHandler);
            } else {
                UserLoginPlugin.getInstance().post("login", params, loginHandler);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "login failed", e);
            loginRunning = false;
            loginFailed(String.valueOf(e.getMessage()));
        }
    }

    /** Hands the logged-in player to the payment SDK, whose orders need the player and token. */
    private static void payAccount(JSONObject account) {
        RemoteConfig config = RemoteConfig.getInstance();
        if (!Ixlavik.isSdkInitCompleted() || config.getActivity() == null) {
            return;
        }
        IxlavikAccount info = new IxlavikAccount();
        info.accessToken = account.optString("token");
        info.accessTokenSecret = (String) config.get("token_secret");
        info.userId = account.optString("player_id");
        info.gameId = account.optString("game_id");
        Ixlavik.setAccountInfo(config.getActivity(), info);
    }

    private static UserInfo userInfo(JSONObject account) {
        UserInfo user = new UserInfo();
        user.openId = account.optString("open_id", account.optString("player_id"));
        user.token = account.optString("token");
        user.nickname = account.optString("nickname");
        user.head = account.optString("avatar");
        return user;
    }

    private static void loginFailed(String message) {
        if (loginListener != null) {
            loginListener.onLoginFailed(-1, message);
        }
    }

    /** The payment SDK's exit dialog (the standard plugin). */
    public static void showExit(Activity activity, ExitCallback callback) {
        Ixlavik.showExit(activity, callback);
    }

    /**
     * Buys a product: payParamsInfo is JSON with productId (or identifier), or the product identifier itself.
     * The listener gets code 0 paid, -2 cancelled, -1 failed, on the main thread.
     */
    public static void dskyPay(Activity activity, String payParamsInfo, final PayResultListener listener) {
        final String identifier = productOf(payParamsInfo);
        try {
            Ixlavik.purchaseProduct(activity, identifier, 0, new Ixlavik.PurchaseCallback2() {
                @Override
                public void onPurchaseSucceeded(String productId) {
                    // answered by onPurchaseCompleted
                }

                @Override
                public void onPurchaseFailed(String productId, String errorMsg) {
                    // answered by onPurchaseCompleted
                }

                @Override
                public void onPurchaseCompleted(PurchaseResult purchase) {
                    PayResult result = new PayResult();
                    result.code = purchase.code == PurchaseResult.CODE_SUCCESS ? 0
                            : purchase.code == PurchaseResult.CODE_CANCELD ? -2 : -1;
                    result.msg = purchase.message;
                    result.productId = identifier;
                    result.paymentType = purchase.methodId;
                    notifyPay(listener, result);
                }
            });
        } catch (IllegalStateException e) {
            PayResult result = new PayResult();
            result.code = -1;
            result.msg = e.getMessage();
            result.productId = identifier;
            notifyPay(listener, result);
        }
    }

    private static String productOf(String payParamsInfo) {
        try {
            JSONObject params = new JSONObject(payParamsInfo);
            return params.has("productId") ? params.getString("productId") : params.getString("identifier");
        } catch (Exception e) {
            return payParamsInfo == null ? "" : payParamsInfo.trim();
        }
    }

    private static void notifyPay(final PayResultListener listener, final PayResult result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPayNotify(result);
            }
        });
    }
}
