package com.ixlavik.lib.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class DeviceUtil {

    private DeviceUtil() {
    }

    public static boolean hasSimCard(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
        } catch (Exception e) {
            return false;
        }
    }
}
