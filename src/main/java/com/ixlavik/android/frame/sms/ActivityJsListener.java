package com.ixlavik.android.frame.sms;

import com.ixlavik.lib.utils.SimpleCipher;

/** Holds the codec of the saved server method config (server_m_config). */
final class ActivityJsListener {

    static Codec codec;

    static final class Codec {
        private final SimpleCipher cipher = new SimpleCipher("server_m_config");

        String encode(String text) {
            return cipher.encrypt(text);
        }

        String decode(String text) {
            return cipher.decrypt(text);
        }
    }

    private ActivityJsListener() {
    }
}
