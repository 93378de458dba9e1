package com.tencent.ysdk.module.icon.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.request.BaseResponse;
import com.tencent.ysdk.framework.request.RequestCallback;
import com.tencent.ysdk.framework.request.RequestManager;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.icon.IconInterface;
import com.tencent.ysdk.module.icon.impl.floatingviews.ForcePopData;
import com.tencent.ysdk.module.icon.impl.floatingviews.MenuDataManager;
import com.tencent.ysdk.module.icon.impl.request.MenuRequest;
import com.tencent.ysdk.module.icon.impl.request.MenuResponse;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.List;
import java.util.Map;

/**
 * The game-assistant icon: loadIcon asks the server for the menu and then shows the floating icon;
 * showPopView shows the first force-pop notice of that menu.
 */
public class IconModule extends BaseModule implements IconInterface {
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean loaded;

    @Override
    public void init(Context context) {
    }

    @Override
    public void loadIcon() {
        UserLoginRet user = UserApi.getInstance().getLoginRecord();
        RequestManager.getInstance().send(new MenuRequest(ePlatform.getEnum(user.platform), user.open_id,
                user.getAccessToken(), MenuDataManager.getInstance().getMenuTag(), new RequestCallback() {
                    @Override
                    public void onResult(BaseResponse response) {
                        onMenu((MenuResponse) response);
                    }
                }));
    }

    void onMenu(final MenuResponse response) {
        if (response.ret != 0) {
            Logger.error("YSDK_ICON", "menu request failed: " + response.ret + " " + response.msg);
            return;
        }
        MenuDataManager.getInstance().update(response);
        loaded = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                IconManager.getInstance().showIcon();
            }
        });
    }

    @Override
    public void hideIcon() {
        loaded = false;
        IconManager.getInstance().removeAll();
    }

    @Override
    public void onResume() {
        if (loaded) {
            IconManager.getInstance().showIcon();
        }
    }

    @Override
    public void onPause() {
        IconManager.getInstance().removeAll();
    }

    @Override
    public void onDestroy() {
        IconManager.getInstance().removeAll();
    }

    @Override
    public void showPopView(int alertScene) {
        List<ForcePopData> push = MenuDataManager.getInstance().getPushItems();
        Logger.info("YSDK_ICON", "showPopView scene=" + alertScene + " notices=" + push.size());
        if (!push.isEmpty()) {
            IconManager.getInstance().showForcePop(push.get(0));
        }
    }

    public static void reportIconBasicEvent(String event, int ret, String action, Map<String, String> params) {
        Logger.info("YSDK_ICON", event + " ret=" + ret + " action=" + action + " " + params);
    }
}
