package com.dorribex.android.noui.impl;

import com.s1.lib.internal.HttpRequester;
import com.s1.lib.internal.ResponseCallback;

import java.util.HashMap;

/** 第三方登录换取乐逗 token 的请求 (path 已带参数) */
final class OauthRequestTask implements Runnable {
    final UserLoginPlugin plugin;
    final String method;
    final String path;
    final HashMap<String, ?> params;
    final ResponseCallback callback;

    OauthRequestTask(UserLoginPlugin plugin, String method, String path, HashMap<String, ?> params, ResponseCallback callback) {
        this.plugin = plugin;
        this.method = method;
        this.path = path;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void run() {
        HttpRequester.request(this.method, this.path, this.params, 4353, null, this.callback);
    }
}
