/*
 * Holds, in one lazily created instance, a map from a product key to a bit mask parsed from a
 * server reply. loadOnlinePayConfig sends a GET to need_onlinepay_show with game, version and
 * channel details and hands the reply handling to a TwicePayConfigClosure built with this
 * instance. access$4000 lets code outside the class feed reply text to the private parser. The two
 * query methods only read the map, so both return false until a reply has been parsed.
 */
package com.ixlavik.android.frame.methodcontrol;

import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class TwicePayConfig {

    static String logTag = TwicePayConfig.class.getSimpleName();
    private static TwicePayConfig instance = null;
    //produtId，用于控制计费点首付在线还是随后支付
    HashMap<String, Long> productMap = new HashMap<String, Long>();

    /**
     * Package-level bridge to the private parser; it takes the raw response text.
     */
    static void access$4000(TwicePayConfig config, String result) {
        config.parseProductMap(result);
    }

    private TwicePayConfig() {

    }

    /**
     * description 获取TwicePayConfig的单例
     */
    public static TwicePayConfig getInstance() {
        // Created on the first call; every later call returns the same instance and therefore the
        // same productMap.
        if (instance == null) {
            instance = new TwicePayConfig();
        }
        return instance;
    }


    /**
     * description 向服务器加载首付在线接口(主动拉取接口)
     */
    public void loadOnlinePayConfig() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("game_version", com.ixlavik.lib.utils.AppUtils.getAppVersion(IxlavikCache.get().getApplicationContext()));        //来源游戏当前版本号
        params.put("version", IxlavikCache.get().getConfig("sdk_version"));
        params.put("channel", IxlavikCache.get().getChannelId());
        params.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
        // game_id is cast to String, so a cached value of another type throws ClassCastException
        // before any request is sent.
        params.put("game_id", (String) IxlavikCache.get().get("game_id"));

        LogUtil.i(logTag, "params = " + params);
        RequestExecutor.makeRequestInBackground("GET", "need_onlinepay_show", params, 17826049,
                null, new TwicePayConfigClosure(this));
    }


    /**
     * description 解析productMap
     */
    private void parseProductMap(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Only the object under the top-level "result" key is read; if that key is absent or
            // not an object, the map is left as it was.
            jsonObject = jsonObject.optJSONObject("result");
            if (jsonObject != null) {
                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String keyIdf = String.valueOf(iterator.next());
                    // Each value is read as a hex string, so "6" becomes 6 and "1a" becomes 26.
                    // Entries are put over existing ones, so a key missing from a newer reply
                    // keeps its old mask. Only JSONException is caught, so a non-string value or
                    // bad hex throws out of this method.
                    String onlinePayType = (String) jsonObject.get(keyIdf);
                    productMap.put(keyIdf, Long.parseLong(onlinePayType, 16));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i(logTag, "productMap = " + productMap);
    }

    /**
     * description 判断指定的需要盒子识别码的点是否首次需要在线
     * @param idf 指定需要盒子识别码的点
     * @return 是否首次在线
     */
    public boolean isNeedOnlinePayFirst(String idf) {
        // The answer depends only on whether the key is present; the mask value is not read.
        boolean needOnlinePayFirst = productMap.containsKey(idf);
        LogUtil.i(logTag, "isNeedOnlinePayFirst idf = " + needOnlinePayFirst);
        return needOnlinePayFirst;
    }


    /**
     * description 判断指定计费点是否是首次在线
     * @param idf  计费点的盒子识别码
     * @param flag 点道标志
     * @return 是否是首次在线
     */
    public boolean isNeedOnlinePayFirstForFlag(String idf, long flag) {
        boolean isNeedOnlinePayFirst = false;
        // An empty map answers false without looking up idf.
        if (productMap != null && productMap.size() > 0) {
            // idf must be a key whenever the map is non-empty, because a missing key gives null
            // and unboxing it throws NullPointerException. Example: mask 6 with flag 2 gives 2, so
            // true; the same mask with flag 1 gives 0, so false.
            isNeedOnlinePayFirst = (productMap.get(idf) & flag) != 0;
            LogUtil.i(logTag, "flag =" + flag + " productMap.get(idf) = " + String.valueOf(productMap.get
                    (idf)) + " isNeedOnlinePayFirst = " + isNeedOnlinePayFirst);
        }
        return isNeedOnlinePayFirst;
    }

    /** Loads the online-first products again. */
    public void reload() {
        loadOnlinePayConfig();
    }
}
