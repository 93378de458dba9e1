package com.tencent.ysdk.module.icon.impl.floatingviews;

import org.json.JSONObject;

/**
 * A force-pop notice: {"id", "title", "content", "button_text", "image_url", "jump_url"}.
 */
public class ForcePopData {
    private final String id;
    private final String title;
    private final String content;
    private final String buttonText;
    private final String imageUrl;
    private final String jumpUrl;

    public ForcePopData(JSONObject json) {
        id = json.optString("id");
        title = json.optString("title");
        content = json.optString("content");
        buttonText = json.optString("button_text");
        imageUrl = json.optString("image_url");
        jumpUrl = json.optString("jump_url");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    @Override
    public String toString() {
        return "ForcePopData{" + id + ", " + title + ", " + jumpUrl + "}";
    }
}
