package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.DisplayUtil;
import com.tencent.ysdk.module.icon.impl.IconManager;
import com.tencent.ysdk.module.icon.impl.webview.WebBridge;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * <br> 加载网页的窗口
 */
public class WebPageView extends LinearLayout implements View.OnClickListener, View.OnTouchListener
{
    public volatile boolean dismissed = false;

    /**
     * These are static, so each new instance overwrites them for all instances with 525 by 278 dp,
     * converted to pixels for the density of that context.
     */
    public static int maxWidth;
    public static int maxHeight;

    public WebView webView;
    private View layoutRoot;
    private Button closeButton;
    private ErrorPageView errorPage;

    private WebBridge jsBridge;
    private Context context;

    public WebPageView(Context context)
    {
        super(context);
        // The ids must be loaded before inflating, because the inflate call and every findViewById
        // below read fields of WebPageViewRes.
        WebPageViewRes.loadIds(context.getResources(), context.getPackageName());
        this.context = context;

        // Touches on this container reach onTouch, which closes the window when a touch is
        // released outside the web view.
        setOnTouchListener(this);

        LayoutInflater.from(context).inflate(WebPageViewRes.layoutId, this);

        maxWidth = DisplayUtil.dpToPx(context, 525);
        maxHeight = DisplayUtil.dpToPx(context, 278);

        layoutRoot = findViewById(WebPageViewRes.layoutRootId);
        errorPage = (ErrorPageView) findViewById(WebPageViewRes.errorPageId);
        closeButton = (Button) findViewById(WebPageViewRes.closeId);
        closeButton.setOnClickListener(this);

        webView = (WebView) findViewById(WebPageViewRes.webViewId);

        jsBridge = new WebBridge(webView, context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new PageViewClient());
        webView.setWebChromeClient(new ChromeClient(jsBridge, context));
        webView.setDownloadListener(new DownloadStartListener());

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // settings.setAppCacheEnabled(true): the app cache is gone from WebSettings since API 33

        settings.setAllowFileAccess(true);
        settings.setUserAgentString(settings.getUserAgentString() + "/MSDKVersion/xxx/GameIcon/xxx/JVersion/xxx");
    }

    /**
     * For example ("pf", "1", ".qq.com") gives "pf=1; path=/; domain=.qq.com", while a null domain
     * gives just "pf=1" with no path either.
     */
    private static String buildCookie(String key, String value, String domain)
    {
        String cookie = key + "=" + value;
        if (domain != null)
        {
            cookie += "; path=/";
            cookie += "; domain=" + domain;
        }
        return cookie;
    }

    /**
     * The click, touch and back key handlers all call this, so changing the order here changes
     * every close.
     */
    private void closeView()
    {
        IconManager.getInstance().removeWebPageView();
        IconManager.getInstance().removeIconView();
        IconManager.getInstance().showMenuView();
    }

    @Override
    public void onClick(View v)
    {
        // setAlpha only exists from API 11, so older devices skip the dimming and just close.
        if (android.os.Build.VERSION.SDK_INT > 10)
        {
            closeButton.setAlpha(0.6f);
        }
        closeView();
    }

    /**
     * 点击网页区域之外并抬起时关闭窗口
     */
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        int x = (int) event.getX();
        int y = (int) event.getY();
        final Rect rect = new Rect();
        webView.getGlobalVisibleRect(rect);
        // Only ACTION_UP closes the window, so down and move events never do, and returning false
        // leaves every event unconsumed.
        if (!rect.contains(x, y) && event.getAction() == MotionEvent.ACTION_UP)
        {
            closeView();
        }
        return false;
    }

    /**
     * 过滤返回按钮，如果能返回，就返回，否则关闭窗口
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only the release of the back key is consumed here; its press and all other keys go to
        // the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
            if (webView.canGoBack())
            {
                webView.goBack();
            }
            else
            {
                closeView();
            }
        }
        else
        {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    private class DownloadStartListener implements DownloadListener
    {
        @Override
        public void onDownloadStart(
                String url,
                String userAgent,
                String contentDisposition,
                String mimeType,
                long contentLength
        )
        {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets startActivity work when the context is not an Activity; if no app
            // takes the intent, the exception is printed and the download does nothing.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try
            {
                context.startActivity(intent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理网络连接失败以及非 http 链接的跳转
     */
    private class PageViewClient extends WebViewClient
    {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // The web view is hidden and the error page shown, then the error page receives the
            // view and the failing URL.
            showError(true);
            errorPage.bindWebView(view, failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favIcon)
        {
            super.onPageStarted(view, url, favIcon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            boolean is_jsb_url = false;
            // Every navigation updates the URL bound to the error page, even when the WebView will
            // not load it.
            errorPage.bindWebView(view, url);
            // Returning false lets the WebView load the page itself; this covers empty URLs and
            // any URL starting with "http".
            if (TextUtils.isEmpty(url))
            {
                return false;
            }
            else if (url.startsWith("http") || url.startsWith("https"))
            {
                return false;
            }
            else if (url.startsWith("jsb://"))
            {
                // jsb protocol message from js
                if (jsBridge != null)
                {
                    jsBridge.dispatchUrl(url);
                }
                is_jsb_url = true;
            }
            else if (url.equals("about:blank;") || url.equals("about:blank"))
            {
                // about:blank is blocked (true) only below API 11 and loads normally otherwise.
                return Build.VERSION.SDK_INT < 11;
            }

            //jsb接口调用直接返回，其他链接交给外部应用打开
            if (is_jsb_url)
            {
                return true;
            }
            // Any other scheme, such as "tel:" or "market:", goes to an outside app, and true is
            // returned even when startActivity throws.
            Uri uri_url = Uri.parse(url);
            boolean ret = true;
            Intent intent = new Intent(Intent.ACTION_VIEW, uri_url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try
            {
                context.startActivity(intent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return ret;
        }
    }

    final class ChromeClient extends WebChromeClient
    {
        public Context context;
        public WebBridge jsBridge = null;

        public ChromeClient(WebBridge bridge, Context context)
        {
            this.jsBridge = bridge;
            this.context = context;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result)
        {
            // The alert is confirmed at once with no dialog, so alert() in the page returns
            // straight away.
            result.confirm();
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage)
        {
            if (consoleMessage == null)
            {
                return false;
            }

            String source = consoleMessage.message();
            handleJsbUrl(source);
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsPrompt(
                WebView view,
                String url,
                String message,
                String defaultValue,
                JsPromptResult result
        )
        {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        public boolean handleJsbUrl(String url)
        {
            if (TextUtils.isEmpty(url))
            {
                return false;
            }
            if (url.startsWith("http") || url.startsWith("https"))
            {
                return false;
            }
            if (url.startsWith("jsb://"))
            {
                // jsb protocol message from js
                if (jsBridge != null)
                {
                    jsBridge.dispatchUrl(url);
                }
                return true;
            }
            else if (url.equals("about:blank;") || url.equals("about:blank"))
            {
                if (Build.VERSION.SDK_INT < 11)
                {
                    return true;
                }
            }

            return false;
        }
    }

    public void loadUrl(String url)
    {
        if (!url.startsWith("http"))
        {
            Logger.debug("bad url:" + url);
            url = "http://" + url;
            Logger.debug("good url:" + url);
        }
        syncCookies(context, url);
        webView.loadUrl(url);
    }

    private void syncCookies(Context context, String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return;
        }
        // createInstance must come before CookieSyncManager.getInstance, which throws
        // IllegalStateException if no instance exists.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null)
        {
            return;
        }
        // check .qq.com
        String host = uri.getHost().toLowerCase();
        if (host.endsWith(".qq.com"))
        {
            String pkg_name = context.getPackageName();

            UserLoginRet userLoginInfo = UserApi.getInstance().getLoginRecord();
            // A platform of 1 gives "MOBILEQ" and any other value gives "WX"; the pf cookie stores
            // the platform number itself.
            String logintype = 1 == userLoginInfo.platform ? "MOBILEQ" : "WX";

            cookieManager.setCookie(url, buildCookie("pf", String.valueOf(userLoginInfo.platform), ".qq.com"));

            cookieManager.setCookie(url, buildCookie("logintype", logintype, ".qq.com"));

            cookieManager.setCookie(url, buildCookie("openid", userLoginInfo.open_id, ".qq.com"));

            // "; secure" is added after the domain part, so this cookie is only sent over HTTPS.
            cookieManager.setCookie(
                    url,
                    buildCookie("access_token", userLoginInfo.getAccessToken(), ".qq.com") + "; secure"
            );

            cookieManager.setCookie(url, buildCookie("pkg_name", pkg_name, ".qq.com"));

            CookieSyncManager.getInstance().sync();
        }
        else
        {
            Logger.debug("host is not qq.com");
        }
    }

    /**
     * true hides the web view with INVISIBLE, so it keeps its layout space, and shows the error
     * page; false does the reverse, using GONE for the error page.
     */
    public void showError(boolean error)
    {
        if (webView != null)
        {
            webView.setVisibility(error ? WebView.INVISIBLE : WebView.VISIBLE);
        }
        if (errorPage != null)
        {
            errorPage.setVisibility(error ? View.VISIBLE : View.GONE);
        }
    }
}
