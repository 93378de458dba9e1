package com.s1.lib.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds button backgrounds from images.
 */
public final class DrawableUtil {

	private DrawableUtil() {
	}

	/** @return a background that shows pressed while pressed (or focused) and normal otherwise */
	public static StateListDrawable newSelector(Drawable normal, Drawable pressed) {
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
		selector.addState(new int[] { android.R.attr.state_focused }, pressed);
		selector.addState(new int[] {}, normal);
		return selector;
	}
}
