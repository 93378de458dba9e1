package com.dorribex.android.noui.impl;

import android.util.Base64;

import com.s1.lib.internal.HttpRequester;
import com.s1.lib.net.NetworkResponse;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.Status;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.util.DeviceUtil;
import com.s1.lib.util.StreamUtil;

import java.util.HashMap;

/** 获取验证码图片: OK 带 base64 编码的图片 */
final class PluginVoidCallback implements Runnable {
    final UserLoginPlugin plugin;
    final PluginResultHandler2 handler;

    PluginVoidCallback(UserLoginPlugin plugin, PluginResultHandler2 handler) {
        this.plugin = plugin;
        this.handler = handler;
    }

    @Override
    public final void run() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("udid", DeviceUtil.getDeviceId(this.plugin.context));
        NetworkResponse response = HttpRequester.requestSync("GET", "vcode", params, 257);
        try {
            if (response.statusCode == 200) {
                byte[] image = StreamUtil.readBytes(response.inputStream);
                this.handler.onHandlePluginResult(new PluginResult2(Status.OK, Base64.encodeToString(image, Base64.NO_WRAP)));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.handler.onHandlePluginResult(new PluginResult2(Status.ERROR, "vcode " + response.statusCode));
    }
}
