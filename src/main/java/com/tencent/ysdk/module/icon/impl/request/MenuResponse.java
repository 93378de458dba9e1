/*
 * Parses the menu service's JSON reply into public fields that the icon UI reads. onResponse
 * parses only when the inherited status is zero. The body's data object carries two JSON strings.
 * "static" holds the menu item list, the menu tag and the message URL. "dynamic" holds the message
 * count, the icon tip flag, the push items and the per-tag tips. Static is parsed first because
 * the dynamic tips turn on the red-dot flag of menu items that already exist. Every parser catches
 * its own exceptions, so a malformed part leaves the fields at their defaults or only partly
 * filled rather than failing the whole response.
 */
package com.tencent.ysdk.module.icon.impl.request;

import com.tencent.ysdk.framework.request.BaseResponse;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.icon.impl.floatingviews.ForcePopData;
import com.tencent.ysdk.module.icon.impl.floatingviews.MenuItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能菜单返回
 */
public class MenuResponse extends BaseResponse {

    /**
     * The defaults (empty strings, empty lists, 0, false) are what a caller sees when the status
     * is nonzero or a field is absent.
     */
    public String menuMsgUrl = "";
    public String menuTag = "";
    public List menuItems = new ArrayList<>();
    public int msgNum = 0;
    public List pushItems = new ArrayList<>();
    public boolean iconTip = false;

    // 解析静态信息
    private void parseStaticInfo(String responseStaticInfo) {
        try {
            JsonWrapper staticJson = new JsonWrapper(responseStaticInfo);
            // menu_list is read as a string and then parsed again, so it may arrive either as
            // embedded JSON text or as an array.
            if (staticJson.has("menu_list")) {
                JSONArray menuListJson = new JSONArray(staticJson.getString("menu_list"));
                for (int i = 0; i < menuListJson.length(); i++) {
                    JSONObject itemJSON = menuListJson.getJSONObject(i);
                    if (itemJSON != null) {
                        MenuItem item = new MenuItem(itemJSON);
                        // An item is kept only if tag, title, icon URL and jump URL are all
                        // non-empty. This guarantee is what later lets the tips loop call
                        // getTag().equals without a null check.
                        if (StringUtil.isEmpty(item.getTag()) ||
                                StringUtil.isEmpty(item.getTitle()) ||
                                StringUtil.isEmpty(item.getIconUrl()) ||
                                StringUtil.isEmpty(item.getJumpUrl())) {
                            Logger.debug("item info is null:" + item.toString());
                            continue;
                        }
                        menuItems.add(item);
                    }
                }
            }
            // If menu_list throws partway through, these two keys are never read, and the items
            // added before the failure stay in the list.
            if (staticJson.has("menu_tag")) {
                menuTag = staticJson.getString("menu_tag");
            }
            if (staticJson.has("menu_msg_url")) {
                menuMsgUrl = staticJson.getString("menu_msg_url");
            }
        } catch (Exception e) {
            Logger.error("parseResponseStaticInfo exception");
            e.printStackTrace();
        }
    }

    // 解析动态信息
    private void parseDynamicInfo(String responseDynamicInfo) {
        try {
            JsonWrapper dynamicJson = new JsonWrapper(responseDynamicInfo);
            if (dynamicJson.has("msg_num")) {
                msgNum = dynamicJson.getInt("msg_num");
            }
            if (dynamicJson.has("icon_tip")) {
                iconTip = dynamicJson.getBoolean("icon_tip");
            }
            if (dynamicJson.has("push_info")) {
                JSONArray pushArrayJson = new JSONArray(dynamicJson.getString("push_info"));
                for (int i = 0; i < pushArrayJson.length(); i++) {
                    JSONObject pushObject = pushArrayJson.getJSONObject(i);
                    if (pushObject != null) {
                        ForcePopData pushItem = new ForcePopData(pushObject);
                        if (StringUtil.isEmpty(pushItem.getId()) ||
                                StringUtil.isEmpty(pushItem.getTitle()) ||
                                StringUtil.isEmpty(pushItem.getImageUrl()) ||
                                StringUtil.isEmpty(pushItem.getJumpUrl())) {
                            Logger.debug("item info is null:" + pushItem.toString());
                            continue;
                        }
                        pushItems.add(pushItem);
                    }
                }
            }
            if (dynamicJson.has("tips")) {
                // tips maps a menu tag to a count; for example {"gift":2,"news":0} turns on the
                // tip for the "gift" item and turns it off for "news". A tag that matches no item
                // is ignored, and only the first item with a matching tag is updated.
                JsonWrapper tipsJson = new JsonWrapper(dynamicJson.getString("tips"));
                for (Iterator keyIt = tipsJson.keys(); keyIt.hasNext(); ) {
                    String msgTag = (String) keyIt.next();
                    // This local msgNum shadows the field, so the msg_num value stored above is
                    // not changed here.
                    int msgNum = tipsJson.getInt(msgTag);
                    Iterator iterator = menuItems.iterator();
                    while (iterator.hasNext()) {
                        MenuItem item = (MenuItem) iterator.next();
                        if (item.getTag().equals(msgTag)) {
                            item.setShowTip(msgNum > 0);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("parseResponseDynamicInfo exception");
            e.printStackTrace();
        }
    }

    private void parseResponse(JsonWrapper json) {
        try {
            if (json.has("data")) {
                JsonWrapper dataJson = new JsonWrapper(json.getJSONObject("data"));
                // Static runs before dynamic because the tips step searches menuItems; if the
                // order were swapped, no tip could match an item.
                if (dataJson.has("static")) {
                    parseStaticInfo(dataJson.getString("static"));
                }
                if (dataJson.has("dynamic")) {
                    parseDynamicInfo(dataJson.getString("dynamic"));
                }
            } else {
                Logger.debug("YSDK_RealName", json.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JsonWrapper resJson) {
        super.handleResponse(resJson);
        // statusCode is the inherited field read after super.handleResponse; any nonzero value
        // skips parsing and leaves every field at its default.
        if (statusCode == 0) {
            parseResponse(resJson);
        } else {
            Logger.debug("YSDK ICON", resJson.toString());
        }
    }
}
