package com.ixlavik.lib.utils;

import android.content.Context;

public final class PhoneUtils {

    private PhoneUtils() {
    }

    /** @return the SIM's operator, as {@link SimUtils#getSimState(Context)} */
    public static int getSimType(Context context) {
        return SimUtils.getSimState(context);
    }
}
