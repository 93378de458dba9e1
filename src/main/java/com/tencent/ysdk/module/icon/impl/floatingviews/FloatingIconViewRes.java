/*
 * Resolves the floating icon's layout and four view ids by passing the name, type and package
 * given to getResourceId. Each result is kept in a static field that FloatingIconView reads right
 * after calling loadIds.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.content.res.Resources;

import com.tencent.ysdk.libware.res.ResourceLoader;

public class FloatingIconViewRes extends ResourceLoader {
    public static int iconViewLayoutId;
    public static int layoutRootId;
    public static int iconId;
    public static int redLeftId;
    public static int redRightId;


    /**
     * Run this before inflating; each call overwrites all five fields with values for the package
     * passed.
     */
    public static void loadIds(Resources resources, String pkg) {
        iconViewLayoutId = getResourceId(resources, "com_tencent_ysdk_icon_icon_view", "layout", pkg);
        layoutRootId = getResourceId(resources, "com_tencent_ysdk_icon_icon_layout", "id", pkg);
        iconId = getResourceId(resources, "com_tencent_ysdk_icon_icon", "id", pkg);
        redLeftId = getResourceId(resources, "com_tencent_ysdk_icon_icon_redl", "id", pkg);
        redRightId = getResourceId(resources, "com_tencent_ysdk_icon_icon_redr", "id", pkg);
    }
}
