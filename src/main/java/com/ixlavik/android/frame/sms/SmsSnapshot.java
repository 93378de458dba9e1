/*
 * Plain mutable holder for two status records, SMS totals and play-time state, each with a valid
 * flag; fields stay false, 0 or null until callers set them.
 */
package com.ixlavik.android.frame.sms;

/**
 * Record current sms status.
 */
public final class SmsSnapshot {


    public static final class SmsTotals {
        public boolean valid;
        public long lastTimeSecs;
        public int count;
        public double totalAmount;
        public long lastId;
        public boolean hasPending;
    }

    public static final class PlayTimeState {
        public boolean valid;
        public int count;
        public long lastTimeSecs;
    }

    public SmsSnapshot.SmsTotals smsTotals;

    public SmsSnapshot.PlayTimeState playTime;
}
