package com.ixlavik.lib.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/** The SIM's operator: 0 none or unknown, 1 China Mobile, 2 China Unicom, 3 China Telecom. */
public final class SimUtils {

    private SimUtils() {
    }

    public static int getSimState(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
                return 0;
            }
            return operatorOf(tm.getSimOperator());
        } catch (Exception e) {
            return 0;
        }
    }

    static int operatorOf(String mccMnc) {
        if (mccMnc == null) {
            return 0;
        }
        if (mccMnc.equals("46000") || mccMnc.equals("46002") || mccMnc.equals("46004") || mccMnc.equals("46007")
                || mccMnc.equals("46008")) {
            return 1;
        }
        if (mccMnc.equals("46001") || mccMnc.equals("46006") || mccMnc.equals("46009")) {
            return 2;
        }
        if (mccMnc.equals("46003") || mccMnc.equals("46005") || mccMnc.equals("46011")) {
            return 3;
        }
        return 0;
    }
}
