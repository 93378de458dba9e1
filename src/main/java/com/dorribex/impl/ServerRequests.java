/*
 * Static helpers that send GET requests to the server through HttpRequester. Each method starts
 * from the app key and channel id held in RemoteConfig and adds its own fixed fields. It then
 * copies the caller's params on top, so a caller key with the same name wins. The supplied
 * ResponseCallback receives the reply.
 */
package com.dorribex.impl;

import com.s1.lib.util.DeviceUtil;
import com.s1.lib.internal.HttpRequester;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public final class ServerRequests {
    public static void queryGameConfig(int sourceType,
            Map<String, String> params, ResponseCallback callback) {
        Map paramsMap = new HashMap();
        paramsMap.put("consumer_key", RemoteConfig.getInstance().getAppKey());
        paramsMap.put("channel_id", RemoteConfig.getInstance().getChannelId());
        // sourceType is sent as its decimal string, so 3 becomes "3".
        paramsMap.put("source_type", sourceType + "");
        // A null params map sends only the fixed fields.
        if (params != null) {
            for (String key : params.keySet()) {
                paramsMap.put(key, (String) params.get(key));
            }
        }
        HttpRequester.request("GET", "game_config", paramsMap,
                4353, null, callback);
    }

    private static void queryApkBlacklist(Map<String, String> params,
            ResponseCallback callback) {
        Map paramsMap = new HashMap();
        paramsMap.put("consumer_key", RemoteConfig.getInstance().getAppKey());
        paramsMap.put("channel_id", RemoteConfig.getInstance().getChannelId());
        paramsMap.put("sdk_valid", "1");
        if (params != null) {
            for (String key : params.keySet()) {
                paramsMap.put(key, (String) params.get(key));
            }
        }
        HttpRequester.request("GET", "games/apk_blacklist", paramsMap,
                4353, null, callback);
    }

    public static void querySpecChargePoint(Map<String, String> params,
            ResponseCallback callback) {
        Map paramsMap = new HashMap();
        paramsMap.put("consumer_key", RemoteConfig.getInstance().getAppKey());
        paramsMap.put("channel_id", RemoteConfig.getInstance().getChannelId());
        // The SIM card type comes from DeviceUtil, read with the context held by RemoteConfig, and
        // is sent as a string.
        paramsMap.put("sim_card_type",
                DeviceUtil.getSimCardType(RemoteConfig.getInstance().getContext()) + "");
        if (params != null) {
            for (String key : params.keySet()) {
                paramsMap.put(key, (String) params.get(key));
            }
        }
        HttpRequester.request("GET", "payments/spec_charge_point",
                paramsMap, 4353, null, callback);
    }

    /**
     * Sends the same request that MultiChargePointManager makes on a cache miss, but nothing is
     * cached here.
     */
    private static void queryMultiChargePointConfig(
            Map<String, Object> params, ResponseCallback callback) {
        Map paramsMap = new HashMap();
        paramsMap.put("consumer_key", RemoteConfig.getInstance().getAppKey());
        paramsMap.put("channel_id", RemoteConfig.getInstance().getChannelId());
        if (params != null) {
            for (String key : params.keySet()) {
                // Unlike the String-map helpers, the values here may be any object. Non-null
                // values are converted with String.valueOf, so Integer 5 becomes "5", and null
                // stays null.
                paramsMap.put(key, params.get(key) == null ? null : String.valueOf(params.get(key)));
            }
        }
        HttpRequester.request("GET", "payments/multi_charge_point",
                paramsMap, 4353, null, callback);
    }
}
