package com.ixlavik.lib.dynamic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;

import dalvik.system.DexClassLoader;

/**
 * Loads payment plugin APKs (files/plugin/*.apk): a class loader and resources per APK, kept by package name.
 * A plugin APK's plugin class is {@code <package>.Plugin}, or {@code <package>.Plugin_<versionName>} with the dots of
 * the version replaced by '_'.
 */
public final class DynamicLoader {

    private static final String TAG = "DynamicLoader";

    private static DynamicLoader instance;

    private final Context context;
    private final HashMap<String, DynamicPluginInfo> plugins = new HashMap<String, DynamicPluginInfo>();

    private DynamicLoader(Context context) {
        this.context = context;
    }

    public static synchronized DynamicLoader getInstance(Context context) {
        if (instance == null || instance.context != appOf(context)) {
            Context app = null;
            try {
                app = context.getApplicationContext();
            } catch (RuntimeException e) {
                // an activity not attached yet
            }
            instance = new DynamicLoader(app != null ? app : context);
        }
        return instance;
    }

    public synchronized DynamicPluginInfo load(String apkPath) throws Exception {
        PackageInfo pkg = ApkParser.parse(context, apkPath);
        File dexDir = context.getDir("dex", Context.MODE_PRIVATE);
        DynamicPluginInfo info = new DynamicPluginInfo();
        info.apkPath = apkPath;
        info.packageName = pkg == null ? null : pkg.packageName;
        info.classLoader = new DexClassLoader(apkPath, dexDir.getAbsolutePath(), null, getClass().getClassLoader());
        AssetManager am = AssetManager.class.newInstance();
        Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
        addAssetPath.invoke(am, apkPath);
        info.assetManager = am;
        Resources base = context.getResources();
        info.resources = new Resources(am, base.getDisplayMetrics(), base.getConfiguration());
        if (info.packageName != null) {
            plugins.put(info.packageName, info);
        }
        return info;
    }

    /** @return the plugin class of an APK, or null */
    public static Class findPluginClass(ClassLoader loader, String versionName) {
        if (loader == null) {
            return null;
        }
        String[] names = versionName == null ? new String[] {"Plugin"}
                : new String[] {"Plugin_" + versionName.replace('.', '_'), "Plugin"};
        String pkg = packageOf(loader);
        for (String name : names) {
            try {
                return loader.loadClass(pkg + "." + name);
            } catch (Throwable e) {
                // try the next name
            }
        }
        return null;
    }

    private static String packageOf(ClassLoader loader) {
        DynamicLoader current;
        synchronized (DynamicLoader.class) {
            current = instance;
        }
        if (current != null) {
            synchronized (current) {
                for (DynamicPluginInfo info : current.plugins.values()) {
                    if (info.classLoader == loader) {
                        return info.packageName;
                    }
                }
            }
        }
        return "com.ixlavik.plugin";
    }

    /** @return the loaded APK of the package; null for the game's own packages */
    public synchronized DynamicPluginInfo getPluginInfo(String packageName) {
        if (packageName == null) {
            return null;
        }
        return plugins.get(packageName);
    }

    /** @return the class from a loaded APK, or null */
    public synchronized Class<?> findClass(String className) {
        for (DynamicPluginInfo info : plugins.values()) {
            try {
                return info.classLoader.loadClass(className);
            } catch (Throwable e) {
                // not in this one
            }
        }
        return null;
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
