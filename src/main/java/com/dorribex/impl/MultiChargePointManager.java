/*
 * Gets the multi charge point config from RequestCache when an entry is present, and otherwise
 * requests it from the server. In both cases the result reaches the caller through a
 * PluginResultRunnable posted on the plugin, so the handler runs wherever plugin.post schedules it
 * rather than inside this call. On a cache miss, MultiChargePointResponseHandler fills the cache
 * and then calls postResult.
 */
package com.dorribex.impl;

import android.text.TextUtils;

import com.s1.lib.internal.HttpRequester;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.RequestCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;
import java.util.Map;

public final class MultiChargePointManager {
    public final void queryMultiChargePoint(Plugin plugin,
            Map<String, Object> params, PluginResultHandler2 callback) {
        String cachedText = RequestCache.getInstance().get("payments/multi_charge_point");
        // A null or empty cached string counts as a miss and leads to a network request.
        if (!TextUtils.isEmpty(cachedText)) {
            PluginResult2 result = new PluginResult2(PluginResult2.Status.OK,
                    cachedText);
            plugin.post(new PluginResultRunnable(this, callback, result));
        } else {
            // The caller's params are copied in after consumer_key and channel_id, so a caller key
            // with the same name overrides them. Non-null values are turned into strings with
            // String.valueOf, and null values stay null.
            Map paramsMap = new HashMap();
            paramsMap.put("consumer_key", RemoteConfig.getInstance().getAppKey());
            paramsMap.put("channel_id", RemoteConfig.getInstance().getChannelId());
            if (params != null) {
                for (String key : params.keySet()) {
                    paramsMap.put(key, params.get(key) == null ? null : String.valueOf(params.get(key)));
                }
            }
            HttpRequester.request("GET", "payments/multi_charge_point",
                    paramsMap, 4353, null,
                    new MultiChargePointResponseHandler(this, plugin, callback));
        }
    }

    void postResult(Plugin plugin, PluginResultHandler2 callback,
            PluginResult2 result) {
        plugin.post(new PluginResultRunnable(this, callback, result));
    }
}
