/*
 * Lazily creates one facade over the module registered as "icon" and forwards display and
 * lifecycle calls to it. If the registry is missing, or the module is absent or not an
 * IconInterface, the facade is still created without a delegate, and every call on it becomes a
 * no-op.
 */
package com.tencent.ysdk.module.icon;

import android.app.Activity;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.ModuleInterface;
import com.tencent.ysdk.module.ModuleManager;

public class IconApi {
    private IconApi() {

    }

    /**
     * volatile makes the double-checked creation below publish a fully built instance to other
     * threads.
     */
    private volatile static IconApi instance = null;

    private IconInterface iconInterface = null;

    public static IconApi getInstance() {
        if (null == instance)
            synchronized (IconApi.class) {
                if (null == instance) {
                    IconApi api = new IconApi();
                    ModuleManager manager = ModuleManager.getInstance();
                    if (null != manager) {
                        ModuleInterface module = manager.getModule("icon");
                        if (null != module && module instanceof IconInterface) {
                            api.iconInterface = (IconInterface) module;
                            Logger.info("YSDK_DOCTOR", "IconApi");
                        } else {
                            Logger.info("YSDK_DOCTOR", "IconApi module is bad");
                        }
                    }
                    // Assigned even when no module was found, so once set the lookup is never
                    // retried.
                    instance = api;
                }
            }

        return instance;
    }

    public void loadIcon() {
        if (null != this.iconInterface)
            this.iconInterface.loadIcon();
    }

    public void hideIcon() {
        if (null != this.iconInterface)
            this.iconInterface.hideIcon();
    }

    /**
     * The Activity argument is not forwarded; the delegate's lifecycle calls take no parameters.
     */
    public void onResume(Activity activity) {
        if (null != this.iconInterface)
            this.iconInterface.onResume();
    }

    public void onPause(Activity activity) {
        if (null != this.iconInterface)
            this.iconInterface.onPause();
    }

    public void onDestroy(Activity activity) {
        if (null != this.iconInterface)
            this.iconInterface.onDestroy();
    }

    public void showPopView(int alertScene) {
        if (null != this.iconInterface)
            this.iconInterface.showPopView(alertScene);
    }

    public static final int ALERT_SCENE_INIT = 1;
    public static final int ALERT_SCENE_EXIST = 2;
}
