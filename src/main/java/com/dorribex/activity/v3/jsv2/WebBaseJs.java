/*
 * Base of the JS bridge. It holds the WebView, the activity id and a Handler on the main looper,
 * and takes page calls through action. Answers go back by building a call script and posting a
 * LoadUrlRunnable to the WebView. onJsCallBack routes each answer by reading the JS function name
 * from the "callback" entry of the page's map. onJsReady runs once, just before the first script
 * is sent. The subclasses shown return themselves and their class from getJsInstance and
 * getJsClass.
 */
package com.dorribex.activity.v3.jsv2;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.s1.lib.config.UrlConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebBaseJs implements IConmonJs {
    private static final String TAG = "WebBaseJs";
    private boolean initialized = false;
    /**
     * Defaults to the main looper, and ConmonJs may replace it with a caller's handler. action,
     * postToMain and postDelayedToMain all post through it.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected WebView webView;
    protected int activityId;

    public WebBaseJs(int activityId, WebView webView) {
        this.activityId = activityId;
        this.webView = webView;
    }

    private int getActivityId() {
        return this.activityId;
    }

    private WebView getWebView() {
        return this.webView;
    }

    /**
     * Callable from page script. The action URI is only logged here and is handled by
     * ActionRunnable on the handler's thread.
     */
    @JavascriptInterface
    public void action(final String actionUri) {
        CharSequence msg = "fun:action actionUri:" + actionUri;
        if (UrlConfig.debugEnabled && msg != null)
            Log.i(TAG, msg.toString());
        ActionRunnable run = new ActionRunnable(this, actionUri);
        if (run != null)
            this.handler.post(run);

    }

    public String getNativeJsInterfaces() {
        return "NativeJsInterfaces";
    }

    /**
     * 字符串转成map，解析失败时返回null
     */
    protected final HashMap<String, Object> parseJsonToMap(String data) {
        // Values are stored as JSONObject returns them, so nested objects and arrays stay
        // JSONObject and JSONArray. On invalid JSON the method returns null rather than a partial
        // map.
        HashMap<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            Iterator<String> ite = jsonObject.keys();
            while (ite.hasNext()) {
                String key = ite.next();
                if (isJsonArray(jsonObject.get(key))) {
                    Object object = jsonObject.get(key);
                    map.put(key, object);
                } else {
                    map.put(key, jsonObject.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    // 判断对象的字符串形式是否是json数组
    private static boolean isJsonArray(Object object) {
        // True when the value's string form parses as a JSONArray, e.g. [1,2] but not {"a":1}.
        boolean isjsonArr = true;

        try {
            JSONArray str = new JSONArray(String.valueOf(object));
        } catch (Exception e) {
            isjsonArr = false;
        }

        return isjsonArr;

    }


    private void callJsFunction(String functionName, String params) {
        // functionName becomes part of the format string and params fills %s, e.g. "cb" and
        // {"a":1} give cb({"a":1}).
        String script = String.format(functionName + "(%s)", params);
        // The first script sent by this object triggers onJsReady once, and runJs shares the same
        // flag.
        if (!initialized) {
            this.onJsReady();
            initialized = true;
        }
        // 在主线程里面进加载js
        if (this.webView != null) {
            this.webView.post(new LoadUrlRunnable(this, script));
        }
    }

    private void runJs(String script) {
        if (!initialized) {
            this.onJsReady();
            initialized = true;
        }
        if (this.webView != null) {
            // 在主线程里面运行js
            this.webView.post(new LoadUrlRunnable(this, script));
        }
    }

    final void postToMain(Runnable run) {
        if (null != run)
            this.handler.post(run);
    }

    /**
     * 延时post
     */
    private void postDelayedToMain(Runnable run, long delay) {
        if (null != run)
            this.handler.postDelayed(run, delay);
    }

    public void onKeyDownBack(Dialog dialog) {
        this.callJsFunction("onKeyDownBack", "{}");
    }

    /**
     * Nothing is sent when params has no callback entry or it is empty, and params itself must not
     * be null.
     */
    public void onJsCallBack(Map<String, Object> params, String result) {
        Object callback = params.get("callback");
        if (callback != null) {
            String callbackString = String.valueOf(callback);
            if (!TextUtils.isEmpty(callbackString)) {
                callJsFunction(callbackString, result);
            }
        }
    }

    protected void onJsReady() {
        //首次调用js前执行
    }

    protected abstract Class<?> getJsClass();

    protected abstract Object getJsInstance();

}
