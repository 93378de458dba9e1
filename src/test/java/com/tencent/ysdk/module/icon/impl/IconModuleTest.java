package com.tencent.ysdk.module.icon.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.gamesvc.GameServer;
import com.s1.lib.internal.S1Boot;
import com.tencent.ysdk.framework.SdkContext;
import com.tencent.ysdk.framework.request.YsdkBoot;
import com.tencent.ysdk.module.icon.IconApi;
import com.tencent.ysdk.module.icon.impl.floatingviews.FloatingIconView;
import com.tencent.ysdk.module.icon.impl.floatingviews.RedDotManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class IconModuleTest {
    private GameServer server;
    private IconManager icons;

    @Before
    public void setUp() throws Exception {
        server = YsdkBoot.start();
        icons = IconManager.getInstance();
        IconApi.getInstance().loadIcon();
        S1Boot.await(() -> icons.iconView != null && icons.iconView.getParent() != null);
    }

    @After
    public void tearDown() {
        IconApi.getInstance().onDestroy(null);
        server.stop();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static View find(View root, String id) {
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    private static boolean shown(View v) {
        return v != null && v.getParent() != null;
    }

    /** A touch at screen point (x, y) on a window placed at (left, top). */
    private static void touch(View v, int left, int top, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        e.offsetLocation(-left, -top);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void back(View v) {
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1000);
    }

    private void openMenu() {
        icons.iconView.iconImage.performClick();
        idle(1000);
    }

    private ViewGroup menuItems() {
        return (ViewGroup) find(icons.menuView, "com_tencent_ysdk_icon_float_view_vertical_Item");
    }

    private String lastUrl() {
        return shadowOf(icons.webPageView.webView).getLastLoadedUrl();
    }

    @Test
    public void iconIsShownDraggedSnappedAndTappedOpenIntoTheMenu() {
        FloatingIconView icon = icons.iconView;
        assertEquals(0, icon.getIconX());
        assertEquals(View.VISIBLE, find(icon, "com_tencent_ysdk_icon_icon_redr").getVisibility()); // the server's icon_tip

        int width = icons.getScreenWidth();
        int top = icon.getIconY();
        touch(icon, 0, top, MotionEvent.ACTION_DOWN, 24, top + 24);
        touch(icon, 0, top, MotionEvent.ACTION_MOVE, width - 60, top + 80);
        touch(icon, 0, top, MotionEvent.ACTION_UP, width - 60, top + 80);
        assertEquals(width, icon.getIconX()); // pushed past the right margin: snapped and tucked away at once
        int statusBar = icon.getResources().getDimensionPixelSize(icon.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertEquals(top + 80 - statusBar - 24, icon.getIconY());
        idle(400);
        assertEquals(View.VISIBLE, find(icon, "com_tencent_ysdk_icon_icon_redl").getVisibility());
        assertEquals(View.INVISIBLE, find(icon, "com_tencent_ysdk_icon_icon_redr").getVisibility());

        openMenu();
        assertFalse(shown(icon));
        assertTrue(shown(icons.menuView));
        assertTrue(icons.menuView.menuOpen);
        assertFalse(RedDotManager.getInstance().hasRedDot());

        back(icons.menuView);
        assertFalse(shown(icons.menuView));
        assertTrue(shown(icon));
    }

    @Test
    public void menuItemsOpenTheirPagesAndSpeedUpShowsTheFreedMemory() throws Exception {
        openMenu();
        assertEquals("3", ((TextView) find(icons.menuView, "com_tencent_ysdk_icon_xiaoxi_rednum")).getText().toString());
        ViewGroup items = menuItems();
        assertEquals(2, items.getChildCount());
        assertEquals("福利", ((TextView) find(items.getChildAt(0), "com_tencent_ysdk_icon_item_word")).getText().toString());
        assertEquals(View.INVISIBLE, find(items.getChildAt(0), "com_tencent_ysdk_icon_item_red").getVisibility());
        assertEquals(View.VISIBLE, find(items.getChildAt(1), "com_tencent_ysdk_icon_item_red").getVisibility());

        items.getChildAt(1).performClick();
        assertEquals(server.url() + "ysdk/page/gift?uniq_id=gift-1&version=YSDK_1&pkgname=com.ellania.lengtoo3d", lastUrl());
        idle(1000);
        assertFalse(shown(icons.menuView));
        assertTrue(shown(icons.iconView));

        openMenu();
        find(icons.menuView, "com_tencent_ysdk_icon_xiaoxi_item").performClick();
        assertEquals(server.url() + "ysdk/page/msg", lastUrl());
        idle(1000);

        openMenu();
        assertEquals(View.INVISIBLE, find(icons.menuView, "com_tencent_ysdk_icon_xiaoxi_rednum").getVisibility());
        find(icons.menuView, "com_tencent_ysdk_icon_jiasu_item").performClick();
        assertEquals("开始加速...", ShadowToast.getTextOfLatestToast());
        S1Boot.await(() -> shown(icons.tipsView));
        assertEquals("报告，加速成功", ((TextView) find(icons.tipsView, "com_tencent_ysdk_icon_tv_speedup_tips")).getText().toString());
        assertTrue(((TextView) find(icons.tipsView, "com_tencent_ysdk_icon_tv_mem_free_tips")).getText().toString().matches("已释放.+内存"));
        idle(3000);
        assertNull(icons.tipsView);
    }

    @Test
    public void webPageLoadsCallsTheBridgeAndShowsTheErrorPage() {
        assertFalse(icons.openUrl(""));
        String page = server.url().substring("http://".length()) + "ysdk/page/news";
        assertTrue(icons.openUrl(page));
        WebView web = icons.webPageView.webView;
        assertEquals("http://" + page, lastUrl());

        ShadowWebView shadow = shadowOf(web);
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "jsb://getTicket/7?{}"));
        assertEquals("javascript:YSDKJsBridge.callback({\"seq\":\"7\",\"ret\":-1,\"msg\":\"no such method\"})", lastUrl());
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://x/next"));
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/business"));
        Intent view = shadowOf((Activity) SdkContext.getInstance().getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("weixin://dl/business", view.getDataString());

        shadow.getWebViewClient().onReceivedError(web, -2, "unreachable", "http://" + page);
        View error = find(icons.webPageView, "com_tencent_ysdk_icon_errorpage");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.INVISIBLE, web.getVisibility());
        find(error, "com_tencent_ysdk_icon_fresh_btn").performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        find(icons.webPageView, "com_tencent_ysdk_icon_h5_xx").performClick();
        assertNull(icons.webPageView);
        assertTrue(shown(icons.menuView));
    }

    @Test
    public void aQqPageGetsTheLoginCookiesButTheAccessTokenOnlyOverHttps() {
        assertTrue(icons.openUrl("https://game.qq.com/gift"));
        CookieManager cookies = CookieManager.getInstance();
        assertTrue(cookies.getCookie("https://game.qq.com/gift").contains("access_token="));
        String plain = cookies.getCookie("http://game.qq.com/gift");
        assertTrue(plain.contains("openid="));
        assertFalse(plain.contains("access_token"));
    }

    @Test
    public void forcePopShowsTheNoticeAndItsButtonOpensThePage() {
        IconApi.getInstance().showPopView(IconApi.ALERT_SCENE_INIT);
        assertEquals("新版本活动", ((TextView) find(icons.forcePopView, "com_tencent_ysdk_icon_forcepop_title")).getText().toString());
        assertEquals("登录领取礼包", ((TextView) find(icons.forcePopView, "com_tencent_ysdk_icon_forcepop_content")).getText().toString());
        View button = find(icons.forcePopView, "com_tencent_ysdk_icon_forcepop_button");
        assertEquals("去领取", ((TextView) button).getText().toString());
        button.performClick();
        assertNull(icons.forcePopView);
        assertEquals(server.url() + "ysdk/page/p1", lastUrl());

        IconApi.getInstance().showPopView(IconApi.ALERT_SCENE_EXIST);
        back(icons.forcePopView);
        assertNull(icons.forcePopView);
        IconApi.getInstance().showPopView(IconApi.ALERT_SCENE_EXIST);
        find(icons.forcePopView, "com_tencent_ysdk_icon_forcepop_xx").performClick();
        assertNull(icons.forcePopView);
    }
}
