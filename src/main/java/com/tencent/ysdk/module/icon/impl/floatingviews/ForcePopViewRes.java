/*
 * Looks up the forced popup's layout and five child view ids by name through getResourceId in the
 * given package. Each result is stored in a static field; ForcePopView calls loadIds at the start
 * of its constructor and then reads them.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.content.res.Resources;

import com.tencent.ysdk.libware.res.ResourceLoader;

public class ForcePopViewRes extends ResourceLoader {
    public static int layoutId;
    public static int layoutRootId;
    public static int closeId;
    public static int titleId;
    public static int contentId;
    public static int buttonId;


    /**
     * Each call replaces all six fields, so they hold the values for the package passed last.
     */
    public static void loadIds(Resources resources, String pkg) {
        layoutId = getResourceId(resources, "com_tencent_ysdk_icon_force_pop_view", "layout", pkg);

        layoutRootId = getResourceId(resources, "com_tencent_ysdk_icon_forcepop_layout", "id", pkg);
        closeId = getResourceId(resources, "com_tencent_ysdk_icon_forcepop_xx", "id", pkg);
        titleId = getResourceId(resources, "com_tencent_ysdk_icon_forcepop_title", "id", pkg);
        contentId = getResourceId(resources, "com_tencent_ysdk_icon_forcepop_content", "id", pkg);
        buttonId = getResourceId(resources, "com_tencent_ysdk_icon_forcepop_button", "id", pkg);
    }
}
