package com.dorribex.android.noui.impl;

import com.s1.lib.internal.HttpRequester;
import com.s1.lib.internal.ResponseCallback;

import java.util.HashMap;

/** 注册乐逗账号 */
final class RegisterTask implements Runnable {
    final UserLoginPlugin plugin;
    final String type;
    final String username;
    final String verifyCode;
    final String password;
    final ResponseCallback callback;

    RegisterTask(UserLoginPlugin plugin, String type, String username, String verifyCode, String password, ResponseCallback callback) {
        this.plugin = plugin;
        this.type = type;
        this.username = username;
        this.verifyCode = verifyCode;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public final void run() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", this.type);
        params.put("username", this.username);
        params.put("password", this.password);
        params.put("verify_code", this.verifyCode);
        HttpRequester.request("POST", "accounts/register", params, 4352, null, this.callback);
    }
}
