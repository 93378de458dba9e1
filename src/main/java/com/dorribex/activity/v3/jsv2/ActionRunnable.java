package com.dorribex.activity.v3.jsv2;

import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * JS : NativeJsInterfaces.action("scheme://方法名?data=<json>&callback=<js 函数名>"),
 * 在主线程调用脚本对象的同名方法 (参数为 Map)
 */
final class ActionRunnable implements Runnable {
    final WebBaseJs owner;
    final String actionUri;

    ActionRunnable(WebBaseJs owner, String actionUri) {
        this.owner = owner;
        this.actionUri = actionUri;
    }

    @Override
    public final void run() {
        try {
            Uri uri = Uri.parse(this.actionUri);
            Map<String, Object> params = new HashMap<String, Object>();
            for (String key : uri.getQueryParameterNames()) {
                params.put(key, uri.getQueryParameter(key));
            }
            this.owner.getJsClass().getMethod(uri.getHost(), Map.class)
                    .invoke(this.owner.getJsInstance(), params);
        } catch (Exception e) {
            Log.e("WebBaseJs", "action failed:" + this.actionUri, e);
        }
    }
}
