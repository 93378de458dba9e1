package com.ixlavik.android.frame.sms;

/** Sets the codec the saved server method config is written with. */
public final class ServerConfigEncoder {

    private ServerConfigEncoder() {
    }

    public static void init() {
        if (ActivityJsListener.codec == null) {
            ActivityJsListener.codec = new ActivityJsListener.Codec();
        }
    }
}
