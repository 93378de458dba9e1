package com.s1.lib.plugin.interfaces;

import android.content.Context;

/**
 * The "analysis" plugin: advertising attribution of app starts.
 */
public interface AdAnalysisPluginInterface {

	void analysisStartApp(Context context, String versionName);
}
