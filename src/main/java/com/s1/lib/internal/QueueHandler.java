package com.s1.lib.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/** 在主线程依次执行 ApiCallQueue 中积压的调用 */
final class QueueHandler extends Handler {
	final ApiCallQueue queue;

	QueueHandler(ApiCallQueue queue, Looper looper) {
		super(looper);
		this.queue = queue;
	}

	@Override
	public final void handleMessage(Message msg) {
		ArrayList<?> calls = new ArrayList<Object>(queue.pendingCalls);
		queue.pendingCalls.clear();
		for (Object call : calls) {
			try {
				Class<?> type = call.getClass();
				Class<?> cls = (Class<?>) field(type, "targetClass").get(call);
				Method m = cls.getDeclaredMethod((String) field(type, "methodName").get(call),
						(Class<?>[]) field(type, "parameterTypes").get(call));
				m.setAccessible(true);
				m.invoke(field(type, "target").get(call), (Object[]) field(type, "args").get(call));
			} catch (Exception e) {
				Log.e("ApiCallQueue", "call failed", e);
			}
		}
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
