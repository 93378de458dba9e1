package com.tencent.ysdk.module.icon.impl;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.ysdk.framework.SdkContext;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.DisplayUtil;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.module.icon.impl.floatingviews.FloatMenuView;
import com.tencent.ysdk.module.icon.impl.floatingviews.FloatingIconView;
import com.tencent.ysdk.module.icon.impl.floatingviews.ForcePopData;
import com.tencent.ysdk.module.icon.impl.floatingviews.ForcePopView;
import com.tencent.ysdk.module.icon.impl.floatingviews.ResultWindowRes;
import com.tencent.ysdk.module.icon.impl.floatingviews.WebPageView;

/**
 * Puts the floating icon, its menu, the web page, the force-pop and the tips window on the game
 * activity's window manager (application windows over the game). Called on the main thread.
 */
public class IconManager {
    private static volatile IconManager instance;

    private Activity owner;
    FloatingIconView iconView;
    private WindowManager.LayoutParams iconParams;
    FloatMenuView menuView;
    WebPageView webPageView;
    ForcePopView forcePopView;
    View tipsView;

    private IconManager() {
    }

    public static IconManager getInstance() {
        if (null == instance) {
            synchronized (IconManager.class) {
                if (null == instance) {
                    instance = new IconManager();
                }
            }
        }
        return instance;
    }

    /** Forgets the views made for an earlier activity. */
    private Activity activity() {
        Activity activity = SdkContext.getInstance().getActivity();
        if (activity != owner) {
            owner = activity;
            iconView = null;
            iconParams = null;
            menuView = null;
            webPageView = null;
            forcePopView = null;
            tipsView = null;
        }
        return activity;
    }

    private WindowManager windowManager() {
        return activity().getWindowManager();
    }

    private static WindowManager.LayoutParams windowParams(int width, int height, boolean focusable) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(width, height,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                focusable ? 0 : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        return lp;
    }

    private void add(View view, WindowManager.LayoutParams lp) {
        try {
            windowManager().addView(view, lp);
        } catch (Exception e) {
            Logger.error("YSDK_ICON", e);
        }
    }

    private void remove(View view) {
        if (view != null && view.getParent() != null) {
            try {
                windowManager().removeViewImmediate(view);
            } catch (Exception e) {
                Logger.error("YSDK_ICON", e);
            }
        }
    }

    /** Shows the icon where it was last, or at the left edge. */
    public void showIcon() {
        Activity activity = activity();
        if (iconView == null) {
            iconView = new FloatingIconView(activity);
            iconParams = windowParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            iconParams.x = 0;
            iconParams.y = DisplayUtil.dpToPx(activity, 92);
            iconView.setLayoutParams(iconParams);
        }
        if (iconView.getParent() == null) {
            add(iconView, iconParams);
            iconView.refreshRedDot();
            iconView.scheduleHideDelayed();
        }
    }

    public void removeIconView() {
        activity();
        remove(iconView);
    }

    public void hideIcon() {
        activity();
        if (iconView != null && iconView.getParent() != null) {
            iconView.scheduleHide(0);
        }
    }

    public void showMenuView() {
        Activity activity = activity();
        if (menuView == null) {
            menuView = new FloatMenuView(activity);
        }
        if (menuView.getParent() == null) {
            boolean fromLeft = getIconX() < getScreenWidth() / 2;
            menuView.setGravity(fromLeft ? Gravity.LEFT : Gravity.RIGHT);
            menuView.refresh();
            add(menuView, windowParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true));
            menuView.menuOpen = true;
            menuView.showMenu(fromLeft);
        }
    }

    /** Takes the menu away and puts the icon back. */
    public void closeMenu() {
        activity();
        if (menuView != null) {
            menuView.menuOpen = false;
            remove(menuView);
        }
        showIcon();
    }

    /** Opens the URL in the web page window; false when there is no URL. */
    public boolean openUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        Activity activity = activity();
        remove(webPageView);
        webPageView = new WebPageView(activity);
        webPageView.setGravity(Gravity.CENTER);
        add(webPageView, windowParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true));
        webPageView.loadUrl(url);
        return true;
    }

    public void removeWebPageView() {
        activity();
        remove(webPageView);
        webPageView = null;
    }

    public void showForcePop(ForcePopData data) {
        Activity activity = activity();
        remove(forcePopView);
        forcePopView = new ForcePopView(activity);
        forcePopView.bindData(data);
        add(forcePopView, windowParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true));
    }

    public void closeForcePop() {
        activity();
        remove(forcePopView);
        forcePopView = null;
    }

    public void showTips(String title, CharSequence message) {
        Activity activity = activity();
        remove(tipsView);
        ResultWindowRes.loadIds(activity.getResources(), activity.getPackageName());
        tipsView = LayoutInflater.from(activity).inflate(ResultWindowRes.resultLayoutId, null);
        ((TextView) tipsView.findViewById(ResultWindowRes.speedupTipsId)).setText(title);
        ((TextView) tipsView.findViewById(ResultWindowRes.memFreeTipsId)).setText(message);
        WindowManager.LayoutParams lp = windowParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        add(tipsView, lp);
    }

    public void dismissTips() {
        activity();
        remove(tipsView);
        tipsView = null;
    }

    /** Takes every window away (pause, destroy). */
    public void removeAll() {
        activity();
        remove(iconView);
        remove(menuView);
        removeWebPageView();
        closeForcePop();
        dismissTips();
    }

    public int getIconX() {
        return iconView == null ? 0 : iconView.getIconX();
    }

    public int getScreenWidth() {
        return activity().getResources().getDisplayMetrics().widthPixels;
    }
}
