package com.ixlavik.lib.js;

public final class ActivityJsListener {

    private ActivityJsListener() {
    }

    /** @return the name of the payment database (the old name was skynetV2) */
    public static String getDatabaseName() {
        return "ixlavikV2";
    }
}
