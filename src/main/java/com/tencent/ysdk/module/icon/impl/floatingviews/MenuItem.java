package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.widget.ImageView;

import com.tencent.ysdk.framework.AvatarManager;

import org.json.JSONObject;

/**
 * A server menu entry: {"tag", "title", "icon_url", "jump_url", "uniq_id", "is_new"}.
 */
public class MenuItem {
    private final String tag;
    private final String title;
    private final String iconUrl;
    private final String jumpUrl;
    private final String uniqId;
    private boolean isNew;

    public MenuItem(JSONObject json) {
        tag = json.optString("tag");
        title = json.optString("title");
        iconUrl = json.optString("icon_url");
        jumpUrl = json.optString("jump_url");
        uniqId = json.optString("uniq_id");
        isNew = json.optBoolean("is_new");
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getUrl() {
        return jumpUrl;
    }

    public String getUniqId() {
        return uniqId;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    /** A red tip from the server's "tips" shows as the new-mark. */
    public void setShowTip(boolean show) {
        this.isNew = show;
    }

    public void loadIcon(ImageView view) {
        AvatarManager.getInstance().loadImage(view, iconUrl);
    }

    @Override
    public String toString() {
        return "MenuItem{" + tag + ", " + title + ", " + iconUrl + ", " + jumpUrl + "}";
    }
}
