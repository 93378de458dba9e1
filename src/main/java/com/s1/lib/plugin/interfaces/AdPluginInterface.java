package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler2;

/**
 * The "ad" plugin: shows a promotion ad of the given type in the given ad block.
 */
public interface AdPluginInterface {

	void activatePromotionAdAsyn(Activity activity, int adType, String blockId, PluginResultHandler2 callback);
}
