package com.ixlavik.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Checks plugin APKs: a plugin is accepted when it is signed with the game's own certificate. The accepted APKs
 * are remembered (preferences "ixlavik_plugins").
 */
public final class ServerPluginConfig {

    private static ServerPluginConfig instance;

    private final Context context;
    private final Set<String> accepted = new LinkedHashSet<String>();

    private ServerPluginConfig(Context context) {
        this.context = context;
    }

    public static synchronized ServerPluginConfig getInstance(Context context) {
        if (instance == null || instance.context != appOf(context)) {
            instance = new ServerPluginConfig(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    public boolean isSignatureValid(String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo apk = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo game = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (apk == null || apk.signatures == null || game.signatures == null) {
                return false;
            }
            for (Signature s : apk.signatures) {
                if (Arrays.asList(game.signatures).contains(s)) {
                    synchronized (this) {
                        accepted.add(apkPath);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            // not valid
        }
        return false;
    }

    public synchronized void save() {
        SharedPreferences prefs = context.getSharedPreferences("ixlavik_plugins", Context.MODE_PRIVATE);
        prefs.edit().putString("accepted", getConfig()).commit();
    }

    /** @return the accepted plugin APKs, comma separated */
    public synchronized String getConfig() {
        StringBuilder sb = new StringBuilder();
        for (String s : accepted) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(s);
        }
        return sb.toString();
    }

    private static Context appOf(Context context) {
        try {
            Context app = context.getApplicationContext();
            return app != null ? app : context;
        } catch (RuntimeException e) {
            return context;
        }
    }
}
