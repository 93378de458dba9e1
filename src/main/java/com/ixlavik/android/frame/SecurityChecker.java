package com.ixlavik.android.frame;

import android.content.Context;

import com.ixlavik.lib.utils.DeviceUtils;

/** Names the security app installed on the device, for the paid-order report. */
public class SecurityChecker {

    private static final String[][] KNOWN = {
            {"com.qihoo360.mobilesafe", "360"},
            {"com.tencent.qqpimsecure", "tencent"},
            {"com.lbe.security", "lbe"},
            {"cn.opda.a.phonoalbumshoushou", "baidu"},
    };

    /** @return the security app's name, "" when none is installed */
    public String getSecuritySoftware(Context context) {
        for (String[] k : KNOWN) {
            if (DeviceUtils.isAppInstalled(context, k[0])) {
                return k[1];
            }
        }
        return "";
    }
}
