/*
 * Resolves the result window's layout and five view ids by name through getResourceId in the given
 * package. The ids cover the content, two tip texts, a flash line and a rocket image, and are
 * stored in static fields for the view that inflates that layout.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.content.res.Resources;

import com.tencent.ysdk.libware.res.ResourceLoader;

public class ResultWindowRes extends ResourceLoader {
    public static int resultLayoutId;
    public static int contentId;
    public static int memFreeTipsId;
    public static int speedupTipsId;
    public static int flashLineId;
    public static int rocketIconId;

    /**
     * Each call replaces all six values; run it before inflating resultLayoutId.
     */
    public static void loadIds(Resources resources, String pkg) {
        resultLayoutId = getResourceId(resources, "com_tencent_ysdk_icon_window_result_layout", "layout", pkg);

        contentId = getResourceId(resources, "com_tencent_ysdk_icon_content", "id", pkg);
        memFreeTipsId = getResourceId(resources, "com_tencent_ysdk_icon_tv_mem_free_tips", "id", pkg);
        speedupTipsId = getResourceId(resources, "com_tencent_ysdk_icon_tv_speedup_tips", "id", pkg);
        flashLineId = getResourceId(resources, "com_tencent_ysdk_icon_flash_line", "id", pkg);
        rocketIconId = getResourceId(resources, "com_tencent_ysdk_icon_iv_rocket", "id", pkg);
    }
}
