package com.dorribex.impl;

import android.content.Context;

import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.ResourceManager2;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

/**
 * SDK 实现插件: 启动时的正版校验 (app/init) 与版本更新检查, 以及更新 / 计费点配置所用的字符串
 */
public final class DskyPlugin extends Plugin {

    private static DskyPlugin instance;

    private ResourceManager2 resourceManager;

    private DskyPlugin() {
    }

    public static DskyPlugin getInstance() {
        if (instance == null) {
            instance = new DskyPlugin();
        }
        return instance;
    }

    @Override
    protected void onInitialize(Context context) {
        resourceManager = new ResourceManager2(context);
        resourceManager.addResource("dorribex/impl", "string", new String[] { "values.xml" });
        resourceManager.load();

        // 游戏的 activity 启动 SDK 时: 正版校验, 每天一次的更新检查
        if (RemoteConfig.getInstance().getActivity() != null) {
            InitConfigManager.fetchInitConfig();
            new UpdateChecker(this).checkUpdate(new AppUpdater(this));
        }
    }

    @Override
    public ResourceManager2 getResourceManager() {
        return resourceManager;
    }

    /** 在主线程把结果交给 callback (callback 为 null 时忽略) */
    static void postResult(DskyPlugin plugin, PluginResultHandler2 callback, PluginResult2 result) {
        plugin.post(new PluginResultRunnable(null, callback, result));
    }
}
