package com.ixlavik.android.frame;

import java.security.MessageDigest;

/** Turns the readable parts of a client order id into an opaque id (the same parts give the same id). */
public final class OrderIdFormatter {

    private OrderIdFormatter() {
    }

    public static String disturb(String raw) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(raw.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return raw;
        }
    }
}
