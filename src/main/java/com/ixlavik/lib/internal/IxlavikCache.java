package com.ixlavik.lib.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The payment SDK's process-wide store: run-time values (tokens, ids, supported_p_list, ...) and the settings of
 * assets/ixlavik_config.txt ({@code key=value} lines), read when the first Context arrives.
 */
public final class IxlavikCache {

    private static final String TAG = "IxlavikCache";

    public static final String CONFIG_FILE = "ixlavik_config.txt";

    private static final String PREFS = "ixlavik_cache";

    private static final String[] TOKEN_KEYS = {"access_token", "token_secret", "user_id", "game_id"};

    private static final IxlavikCache instance = new IxlavikCache();

    private Context applicationContext;
    private Activity currentActivity;
    private final Map<String, Object> values = new HashMap<String, Object>();
    private final Map<String, Object> config = new HashMap<String, Object>();
    private final Set<String> initializedProviders = new HashSet<String>();

    private IxlavikCache() {
    }

    /** @return the store; never null */
    public static IxlavikCache get() {
        return instance;
    }

    /** @return the store, reading the settings with the context the first time */
    public static IxlavikCache get(Context context) {
        if (context != null) {
            instance.attach(context);
        }
        return instance;
    }

    /** Takes the application's context; a new application (a new process state) starts the store afresh. */
    private synchronized void attach(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (applicationContext == app) {
            return;
        }
        if (applicationContext != null) {
            values.clear();
            config.clear();
            initializedProviders.clear();
            currentActivity = null;
        }
        applicationContext = app;
        if (context instanceof Activity && currentActivity == null) {
            currentActivity = (Activity) context;
        }
        loadConfig();
    }

    private void loadConfig() {
        InputStream in = null;
        try {
            in = applicationContext.getAssets().open(CONFIG_FILE);
            Properties p = new Properties();
            p.load(new InputStreamReader(in, "UTF-8"));
            for (String key : p.stringPropertyNames()) {
                config.put(key, p.getProperty(key).trim());
            }
        } catch (Exception e) {
            Log.w(TAG, "no " + CONFIG_FILE + ": " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignore) {
                }
            }
        }
        SharedPreferences prefs = applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (String key : TOKEN_KEYS) {
            if (!values.containsKey(key) && prefs.contains(key)) {
                values.put(key, prefs.getString(key, null));
            }
        }
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    /** Saves the account keys, so a later start has them before the game logs in again. */
    public void commit() {
        Context ctx = applicationContext;
        if (ctx == null) {
            return;
        }
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        synchronized (this) {
            for (String key : TOKEN_KEYS) {
                Object v = values.get(key);
                if (v == null) {
                    editor.remove(key);
                } else {
                    editor.putString(key, String.valueOf(v));
                }
            }
        }
        editor.commit();
    }

    /** @return the setting as text, "" when it is not set */
    public synchronized String getConfig(String key) {
        Object v = config.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    public synchronized void putConfig(String key, Object value) {
        config.put(key, value);
    }

    /** @return the settings named {@code <group>.<name>}, by name */
    public static HashMap<String, String> getPaymentConfig(String group) {
        HashMap<String, String> result = new HashMap<String, String>();
        String prefix = group + ".";
        synchronized (instance) {
            for (Map.Entry<String, Object> e : instance.config.entrySet()) {
                if (e.getKey().startsWith(prefix)) {
                    result.put(e.getKey().substring(prefix.length()), String.valueOf(e.getValue()));
                }
            }
        }
        return result;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public synchronized Activity getCurrentActivity() {
        return currentActivity;
    }

    public synchronized void setCurrentActivity(Activity activity) {
        if (activity != null) {
            attach(activity);
        }
        currentActivity = activity;
    }

    public String getChannelId() {
        return getConfig("channel_id");
    }

    public String getSdkVersion() {
        return getConfig("sdk_version");
    }

    public synchronized boolean isProviderInitializted(String name) {
        return initializedProviders.contains(name);
    }

    public synchronized void setProviderInitialized(String name) {
        initializedProviders.add(name);
    }

    /** Finishes the current activity, then ends the process after the delay (at once when it is negative). */
    public void destroyActivitiesAndExit(long delayMs) {
        final Activity activity = getCurrentActivity();
        Runnable exit = new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    activity.finish();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };
        new Handler(Looper.getMainLooper()).postDelayed(exit, delayMs < 0 ? 0 : delayMs);
    }
}
