/*
 * Resolves the web window's layout and its root, error page, close button and WebView ids by name
 * through getResourceId, keeping them in static fields. WebPageView calls loadIds at the start of
 * its constructor.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.content.res.Resources;

import com.tencent.ysdk.libware.res.ResourceLoader;

public class WebPageViewRes extends ResourceLoader {
    public static int layoutId;
    public static int layoutRootId;
    public static int errorPageId;
    public static int closeId;
    public static int webViewId;

    /**
     * Every call replaces all five ids with those found in pkg.
     */
    public static void loadIds(Resources resources, String pkg) {
        layoutId = getResourceId(resources, "com_tencent_ysdk_icon_sample", "layout", pkg);
        layoutRootId = getResourceId(resources, "com_tencent_ysdk_icon_h5_layout", "id", pkg);
        errorPageId = getResourceId(resources, "com_tencent_ysdk_icon_errorpage", "id", pkg);
        closeId = getResourceId(resources, "com_tencent_ysdk_icon_h5_xx", "id", pkg);
        webViewId = getResourceId(resources, "com_tencent_ysdk_icon_webView", "id", pkg);
    }
}
