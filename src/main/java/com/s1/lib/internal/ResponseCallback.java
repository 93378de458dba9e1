package com.s1.lib.internal;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 网络请求回调, 在主线程调用. 错误回调有三个名字 (onError / onFailure / onFail),
 * 实现类只需实现其中一个, 其余两个转发给它.
 */
public interface ResponseCallback {

	void onSuccess(Object response);

	default void onError(ServerError error) {
		forward(this, "onError", error);
	}

	default void onFailure(ServerError error) {
		forward(this, "onFailure", error);
	}

	default void onFail(ServerError error) {
		forward(this, "onFail", error);
	}

	/** 调用实现类自己声明的另一个错误回调; 都没有声明时忽略 */
	private static void forward(ResponseCallback callback, String calledName, ServerError error) {
		for (String name : new String[] { "onError", "onFailure", "onFail" }) {
			if (name.equals(calledName)) {
				continue;
			}
			try {
				Method m = callback.getClass().getMethod(name, ServerError.class);
				if (m.getDeclaringClass().isInterface()) {
					continue;
				}
				m.setAccessible(true);
				m.invoke(callback, error);
				return;
			} catch (NoSuchMethodException e) {
				// 下一个名字
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				Log.e("ResponseCallback", name + " failed", cause);
				return;
			} catch (Exception e) {
				Log.e("ResponseCallback", name + " failed", e);
				return;
			}
		}
	}
}
