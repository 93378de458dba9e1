package com.ixlavik.lib.internal;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Records calls made before their target is ready and replays them, in order, on flush(). */
public final class DeferredCallQueue {

    private static final class Call {
        Class<?> targetClass;
        Object target;
        String methodName;
        Class<?>[] parameterTypes;
        Object[] args;
    }

    private final List<Call> pending = new ArrayList<Call>();

    public synchronized void enqueue(Class<?> cls, Object target, String methodName, Class<?>[] parameterTypes, Object[] args) {
        Call c = new Call();
        c.targetClass = cls;
        c.target = target;
        c.methodName = methodName;
        c.parameterTypes = parameterTypes;
        c.args = args;
        pending.add(c);
    }

    public void flush() {
        List<Call> calls;
        synchronized (this) {
            calls = new ArrayList<Call>(pending);
            pending.clear();
        }
        for (Call c : calls) {
            try {
                Method m = c.targetClass.getDeclaredMethod(c.methodName, c.parameterTypes);
                m.setAccessible(true);
                m.invoke(c.target, c.args);
            } catch (Exception e) {
                Log.e("DeferredCallQueue", "call " + c.methodName + " failed", e);
            }
        }
    }
}
