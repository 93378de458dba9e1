package com.ixlavik.lib.utils;

import java.security.SecureRandom;

public final class OrderNumWorker {

    private static final SecureRandom random = new SecureRandom();

    private OrderNumWorker() {
    }

    /** @return an order number of len digits, starting with the time */
    public static String maker(int len) {
        StringBuilder sb = new StringBuilder(String.valueOf(System.currentTimeMillis()));
        while (sb.length() < len) {
            sb.append(random.nextInt(10));
        }
        return sb.substring(0, len);
    }
}
