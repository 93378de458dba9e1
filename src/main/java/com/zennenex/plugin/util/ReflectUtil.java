package com.zennenex.plugin.util;

import java.lang.reflect.Field;

public final class ReflectUtil {

	/**
	 * @return the field of that name declared by cls or inherited, made accessible
	 */
	public static Field getField(Class<?> cls, String name) {
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new IllegalArgumentException("no field " + name + " in " + cls);
	}

	/**
	 * Sets a field of obj, searching its class hierarchy; a boxed number widens to the field's type.
	 */
	public static void setField(Object obj, String name, Object value) throws IllegalAccessException {
		getField(obj.getClass(), name).set(obj, value);
	}
}
