/*
 * Copies property values from one object to another by reflection, pairing each getter-like method
 * declared on the source class with a same-named setter declared on the target class. Each copy
 * method walks the source's declared methods and builds the setter name by replacing the first
 * three characters with "set". It finds that setter through findMethod, invokes the getter and
 * passes the result to the setter. Null results and empty collections are never copied, so the
 * target's existing values survive. Only declared methods are scanned, so inherited accessors take
 * no part.
 */
package com.zennenex.plugin.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class BeanCopier
{

	/**
	 * For example, getName on the source pairs with setName on the target. A matched getter that
	 * needs arguments makes invoke throw IllegalArgumentException, which propagates to the caller.
	 */
	private static void copyGetters(Object src, Object target)
			throws IllegalAccessException, InvocationTargetException
	{
		Method[] srcMethods = src.getClass().getDeclaredMethods();
		Method[] targetMethods = target.getClass().getDeclaredMethods();

		for (int i = 0; i < srcMethods.length; i++)
		{
			Method method = srcMethods[i];
			String methodName = method.getName();
			if (methodName.contains("get"))
			{
				Method setMethod = findMethod(targetMethods, "set"
						+ methodName.substring(3));
				if (setMethod != null)
				{
					Object value = method.invoke(src);
					if (value != null
							&& (!(value instanceof Collection) || ((Collection) value)
									.size() > 0))
					{
						setMethod.invoke(target, value);
					}
				}
			}
		}
	}

	private static void copyGettersWithList(Object src, Object target,
			String keys[]) throws IllegalAccessException,
			InvocationTargetException
	{
		Method[] srcMethods = src.getClass().getDeclaredMethods();
		Method[] targetMethods = target.getClass().getDeclaredMethods();
		for (int i = 0; i < srcMethods.length; i++)
		{
			Method method = srcMethods[i];
			String methodName = method.getName();
			if (methodName.contains("get"))
			{
				Method setMethod = findMethod(targetMethods, "set"
						+ methodName.substring(3));
				if (setMethod != null)
				{
					Object value = method.invoke(src);
					if (value != null
							&& (!(value instanceof Collection) || ((Collection) value)
									.size() > 0))
					{

						setMethod.invoke(target, value);
					}

				}
			}
		}
	}

	private static void copyListedProperties(Object src, Object target,
			String keys[]) throws IllegalAccessException,
			InvocationTargetException
	{
		// Null or empty keys copy nothing and touch neither object.
		if (keys == null || keys.length <= 0)
		{
			return;
		}

		final List klist = Arrays.asList(keys);

		Method[] srcMethods = src.getClass().getDeclaredMethods();
		Method[] targetMethods = target.getClass().getDeclaredMethods();
		for (int i = 0; i < srcMethods.length; i++)
		{
			Method method = srcMethods[i];
			String methodName = method.getName();
			if (methodName.contains("get"))
			{
				String temp = methodName.substring(3);
				// The key compared is the getter suffix with its first letter lowercased, so
				// getUserName gives "userName".
				String f = temp.substring(0, 1).toLowerCase() + temp.substring(1);
				if (klist.contains(f))
				{
					Method setMethod = findMethod(targetMethods, "set"
							+ methodName.substring(3));
					if (setMethod != null)
					{
						Object value = method.invoke(src);
						if (value != null
								&& (!(value instanceof Collection) || ((Collection) value)
										.size() > 0))
						{
							setMethod.invoke(target, value);
						}
					}
				}
			}
		}
	}

	/**
	 * Linear scan that returns the first method whose name matches exactly, or null. With
	 * overloaded setters the pick depends on getDeclaredMethods order, which is unspecified.
	 */
	private static Method findMethod(Method[] methods, String name)
	{
		Method method = null;

		for (int i = 0; i < methods.length; i++)
		{
			if (methods[i].getName().equals(name))
			{
				method = methods[i];
				break;
			}
		}

		return method;
	}
}
