package com.ixlavik.lib.dynamic;

import android.content.res.AssetManager;
import android.content.res.Resources;

/** A loaded plugin APK: its class loader and its resources. */
public class DynamicPluginInfo {
    public String apkPath;
    public String packageName;
    public ClassLoader classLoader;
    public AssetManager assetManager;
    public Resources resources;
}
