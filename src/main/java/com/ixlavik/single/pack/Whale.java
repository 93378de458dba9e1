package com.ixlavik.single.pack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calbedex.v2.CalbeDexV2API;
import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.IxlavikSettings;
import com.ixlavik.single.pack.entity.LoginInfo;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.plugin.PluginManager;

import org.json.JSONObject;

/**
 * The façade the game calls: it keeps the listeners and the state, and routes each call to its SDK part.
 * Payment, the exit dialog and the sound and operator flags go to the payment SDK (Ixlavik); parts that are not in
 * the build yet (login, share) answer through their callbacks as failed.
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
    }

    public static void onResume(Activity activity) {
        RemoteConfig.getInstance().setActivity(activity);
        Ixlavik.onResume(activity);
        if (Ixlavik.isSdkInitCompleted()) {
            Ixlavik.setCurrentActivity(activity);
        }
    }

    public static void onPause(Activity activity) {
        Ixlavik.onPause(activity);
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
