/*
 * Opens a server-provided menu item: it clears the item's new flag, opens its URL with added
 * tracking parameters through IconManager, slides the menu away and reports the click.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.view.View;

import com.tencent.ysdk.framework.SdkContext;
import com.tencent.ysdk.module.icon.impl.IconManager;
import com.tencent.ysdk.module.icon.impl.IconModule;

import java.util.HashMap;
import java.util.Map;

class MenuItemClickListener implements View.OnClickListener {
    final FloatMenuView outer;
    final MenuItem item;

    MenuItemClickListener(FloatMenuView outer, MenuItem item) {
        this.outer = outer;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        boolean loadH5;
        item.setNew(false);
        String postfix;
        String url = item.getUrl();
        // The parameters join with & if the URL already has a query and with ? otherwise, so
        // "page?a=1" becomes "page?a=1&uniq_id=...".
        if (url.contains("?")) {
            postfix = "&";
        } else {
            postfix = "?";
        }
        url = url + postfix + "uniq_id=" + item.getUniqId() + "&version=YSDK_1" + "&pkgname=" + SdkContext.getInstance().getContext().getPackageName();
        loadH5 = IconManager.getInstance().openUrl(url);

        // If the URL could not be opened, the icon is also hidden once the menu closes.
        outer.hideMenu(!loadH5);

        Map<String, String> params = new HashMap<String, String>();
        params.put("iconName", item.getName());
        params.put("loadH5", String.valueOf(loadH5));
        IconModule.reportIconBasicEvent("YSDK_Icon_ITEM_ONCLICK", 0, "click", params);
    }
}
