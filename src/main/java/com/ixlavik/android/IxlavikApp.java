package com.ixlavik.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixlavik.lib.config.SdkConfig;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.plugin.PluginManager;
import com.ixlavik.lib.plugin.interfaces.PaymentFrameworkInterface;

/** The start of the payment SDK: settings, database, plugin registry; and the hand-over of account and activity. */
final class IxlavikApp {

    private static final String TAG = "IxlavikApp";

    private final Activity activity;
    private final IxlavikSettings settings;
    private final Ixlavik.IxlavikInterface callback;

    IxlavikApp(Activity activity, IxlavikSettings settings, Ixlavik.IxlavikInterface callback) {
        this.activity = activity;
        this.settings = settings;
        this.callback = callback;
    }

    void prepare() {
        Context ctx = activity.getApplicationContext();
        IxlavikCache cache = IxlavikCache.get(activity);
        cache.setCurrentActivity(activity);

        String url = cache.getConfig("server_url");
        if (url.length() > 0) {
            SdkConfig.setServerUrl(url);
        }
        String debug = cache.getConfig("debug");
        if (debug.length() > 0) {
            SdkConfig.setDebug(Boolean.parseBoolean(debug));
        }
        String waitTime = cache.getConfig("wait_time");
        if (waitTime.length() > 0) {
            SdkConfig.putCount("wait_time", waitTime);
        }
        if (settings != null && settings.channelId != null) {
            cache.putConfig("channel_id", settings.channelId);
        }
        String gameId = settings != null && settings.gameId != null ? settings.gameId : cache.getConfig("game_id");
        if (gameId.length() > 0) {
            cache.put("game_id", gameId);
            cache.put("is_game_id_ready", true);
        }

        Ixlavik.initDatabase2NewVersion(ctx);
        PluginManager.getInstance(ctx);
    }

    /** @return the setting om; true when it is not set */
    boolean isOm() {
        String om = IxlavikCache.get().getConfig("om");
        return om.length() == 0 || Boolean.parseBoolean(om);
    }

    void initPayPlugin() {
        PluginManager.getInstance((Context) null).getPlugin("payment");
    }

    void initStandardPlugin() {
        PluginManager.getInstance((Context) null).getPlugin("standard");
    }

    /** Accounts of older SDK versions need no change. */
    void runAccountUpgrade() {
    }

    /** Tells the game, on the main thread, that the SDK is ready. */
    void onInitCompleted() {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSdkInitializeCompleted();
            }
        });
    }

    private static PaymentFrameworkInterface payment() {
        return (PaymentFrameworkInterface) PluginManager.getInstance((Context) null).getPlugin("payment");
    }

    static void setAccountInfo(IxlavikAccount account) {
        Log.i(TAG, "account " + account.userId);
        payment().onUserLogin();
    }

    static void setCustomVersion(String version) {
        payment().setCustomVersion(version);
    }

    static void setmActivity(Activity activity) {
        IxlavikCache.get().setCurrentActivity(activity);
        payment().onResume(activity);
    }

    static void pauseApp(Activity activity) {
        payment().onPause(activity);
    }
}
