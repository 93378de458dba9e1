package com.s1.lib.util;

import android.content.Context;

/**
 * Screen density helper.
 */
public final class DisplayHelper {

	private DisplayHelper() {
	}

	/** @return pixels per dip */
	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
