/*
 * Compares two objects as Strings in natural lexicographic order; non-String arguments throw
 * ClassCastException and a null first argument throws NullPointerException.
 */
package com.dorribex.weixin;

import java.util.Comparator;

final class StringOrderComparator implements Comparator {

	@Override
	public final int compare(Object o1, Object o2) {
		return ((String) o1).compareTo((String) o2);
	}

	private static int compareStrings(String first, String second) {
		return first.compareTo(second);
	}
}
