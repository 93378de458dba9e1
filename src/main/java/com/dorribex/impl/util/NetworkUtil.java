package com.dorribex.impl.util;

import android.content.Context;

import com.s1.lib.util.DeviceUtil;

/**
 * 网络类型
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    /**
     * @return 4 wifi, 2 2G, 3 3G (及更快的移动网络), 其他或无网络 0
     */
    public static int getNetworkType(Context context) {
        String type = DeviceUtil.getNetworkType(context);
        if ("wifi".equals(type)) {
            return 4;
        } else if ("2g".equals(type)) {
            return 2;
        } else if ("3g".equals(type) || "4g".equals(type) || "5g".equals(type)) {
            return 3;
        }
        return 0;
    }
}
