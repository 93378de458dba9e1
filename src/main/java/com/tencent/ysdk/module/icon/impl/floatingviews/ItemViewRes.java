/*
 * Resolves a list item's layout plus its icon, text and red-dot view ids by name through
 * getResourceId and keeps them in static fields.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.content.res.Resources;

import com.tencent.ysdk.libware.res.ResourceLoader;

public class ItemViewRes extends ResourceLoader {

    public static int itemLayoutId;
    public static int itemIconId;
    public static int itemWordId;
    public static int itemRedId;

    /*
     * （加载条目布局及控件的资源 id）
     */
    public static void loadIds(Resources resources, String pkg) {
        // Call this before inflating an item; every call overwrites all four ids.
        itemLayoutId = getResourceId(resources, "com_tencent_ysdk_icon_item_view", "layout", pkg);
        itemIconId = getResourceId(resources, "com_tencent_ysdk_icon_item_icon", "id", pkg);
        itemWordId = getResourceId(resources, "com_tencent_ysdk_icon_item_word", "id", pkg);
        itemRedId = getResourceId(resources, "com_tencent_ysdk_icon_item_red", "id", pkg);
    }
}
