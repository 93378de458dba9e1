package com.tencent.ysdk.module.icon.impl.floatingviews;

import com.tencent.ysdk.module.icon.impl.request.MenuResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The last menu the server answered: items, force-pop notices, unread messages and their page.
 */
public class MenuDataManager {
    private static final MenuDataManager instance = new MenuDataManager();

    private List<MenuItem> menuItems = new ArrayList<MenuItem>();
    private List<ForcePopData> pushItems = new ArrayList<ForcePopData>();
    private int unreadCount;
    private String messageUrl = "";
    private String menuTag = "";

    public static MenuDataManager getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public synchronized void update(MenuResponse response) {
        menuItems = new ArrayList<MenuItem>(response.menuItems);
        pushItems = new ArrayList<ForcePopData>(response.pushItems);
        unreadCount = response.msgNum;
        messageUrl = response.menuMsgUrl;
        menuTag = response.menuTag;
        RedDotManager.getInstance().setRedDot(response.iconTip);
    }

    public synchronized List<MenuItem> getMenuItems() {
        return menuItems;
    }

    public synchronized List<ForcePopData> getPushItems() {
        return pushItems;
    }

    public synchronized int getUnreadCount() {
        return unreadCount;
    }

    public synchronized void setUnreadCount(int count) {
        unreadCount = count;
    }

    public synchronized String getMessageUrl() {
        return messageUrl;
    }

    public synchronized String getMenuTag() {
        return menuTag;
    }
}
