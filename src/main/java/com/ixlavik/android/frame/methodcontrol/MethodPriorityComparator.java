package com.ixlavik.android.frame.methodcontrol;

import com.ixlavik.lib.bean.PaymentMethod;

import java.util.Comparator;

/** Highest priority first. */
final class MethodPriorityComparator implements Comparator<PaymentMethod> {
    @Override
    public int compare(PaymentMethod a, PaymentMethod b) {
        return b.priority - a.priority;
    }
}
