package com.ixlavik.android.frame.methodcontrol;

import com.ixlavik.lib.bean.PaymentMethod;

import java.util.Comparator;

/** Highest priority first (the choice list's order). */
final class MethodPriorityComparator2 implements Comparator<PaymentMethod> {
    @Override
    public int compare(PaymentMethod a, PaymentMethod b) {
        return b.priority - a.priority;
    }
}
