/*
 * Holds a list of deferred reflective calls, each recorded as a target object, the class to look
 * the method up on, a method name, parameter types and arguments. enqueue appends a record,
 * isQueued checks for an identical pending record, invokeCall runs one record, and scheduleFlush
 * posts message 0 to a handler bound to the main looper.
 */
package com.s1.lib.internal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.s1.lib.config.UrlConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class ApiCallQueue {
	private static final class CallRecord {
		Object[] args;
		Object target;
		Class<?> targetClass;
		Class<?>[] parameterTypes;
		String methodName;
	}

	private Handler handler;

	ArrayList<CallRecord> pendingCalls;

	/**
	 * A single shared instance is created when the class loads.
	 */
	private static ApiCallQueue instance = new ApiCallQueue();

	
	public ApiCallQueue() {
		pendingCalls = new ArrayList<CallRecord>();
		handler = new QueueHandler(this,Looper.getMainLooper());
	}

	private static ApiCallQueue getInstance() {
		return instance;
	}

	private static void invokeCall(CallRecord call) {
		try {
			// getDeclaredMethod finds only methods declared on targetClass itself, private ones
			// included but not inherited ones, and the parameter types must match exactly.
			Method m = call.targetClass.getDeclaredMethod(call.methodName,
					call.parameterTypes);
			m.invoke(call.target, call.args);
		} catch (Exception e) {
			Log.e("ApiCallQueue", "call " + call.methodName
					+ " failed--------------");
			e.printStackTrace();
		}
	}

	// Parameter type arrays are compared by reference.
	private boolean isQueued(Class<?> cls, Object target, String methodName,
			Class<?>[] parameterTypes) {
		for (CallRecord c : pendingCalls) {
			if (c.targetClass.equals(cls) && c.methodName.equals(methodName)
					&& c.parameterTypes.equals(parameterTypes)
					&& target == c.target) {
				return true;
			}
		}
		return false;
	}

	private void enqueue(Class<?> cls, Object target, String methodName,
			Class<?>[] parameterTypes, Object[] args) {
		CallRecord r = new CallRecord();
		r.methodName = methodName;
		r.args = args;
		r.targetClass = cls;
		r.parameterTypes = parameterTypes;
		r.target = target;
		pendingCalls.add(r);
		StringBuilder sb = new StringBuilder();
		sb.append("clazz:").append(cls).append("  methodName:").append(methodName);
		if(UrlConfig.debugEnabled && sb != null)
			Log.d("ApiCallQueue", sb.toString());
	}

	private void scheduleFlush() {
		handler.sendEmptyMessage(0);
	}

}
