package com.ixlavik.lib.utils;

import java.util.concurrent.atomic.AtomicInteger;

public final class SerialUtils {

    private static final AtomicInteger counter = new AtomicInteger();

    private SerialUtils() {
    }

    /** @return a serial unique in this process: the time and a counter */
    public static String nextSerial() {
        return System.currentTimeMillis() + String.format("%04d", counter.incrementAndGet() % 10000);
    }
}
