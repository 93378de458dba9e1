/*
 * Singleton that serves share configuration and share icons to plugin callers, splitting work
 * between the calling thread, the HttpRequester executor and two main-looper handlers. Public
 * entry points either answer from memory (shareConfigJson, iconPathCache) or queue a Fetch task,
 * and those tasks call back into saveShareIcon, getShareImageUrl, saveApkDefaultIcon and
 * shareTemplate before reporting through a PluginResultHandler2. Share icons are files under
 * UrlConfig.configDir named by template tag plus a package-based icon name, downloaded again when
 * missing, when the server's image file name changes, or once a day has passed; the app's own icon
 * is the fallback. The static icon path fields are overwritten by the fetch tasks after each
 * successful fetch.
 */
package com.dorribex.weixin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dorribex.weixin.bean.WeChatTemplate;
import com.google.gson.Gson;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.internal.HttpRequester;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.storage.PreferenceStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class TemplateManager {

    private static final String TAG = "TemplateManager";

    /**
     * Set on the first getInstance call and never reassigned afterwards.
     */
    private static TemplateManager instance;

    /**
     * Main-looper handler for the dialog and toast runnables, so UI work queued from executor
     * threads runs on the UI thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Built from the package name when the class loads, so RemoteConfig must already hold a
     * context before TemplateManager is first used.
     */
    static final String SHARE_ICON_NAME = RemoteConfig.getInstance().getContext().getPackageName() + "_share_icon";
    /**
     * Starts as the tag-1 path; FetchShareConfigTask overwrites it with the fetched icon's path or
     * the default icon's path.
     */
    public static String shareIconPath = UrlConfig.configDir + "1_" + SHARE_ICON_NAME; // 绝对路径
    static final String RED_SHARE_ICON_NAME = RemoteConfig.getInstance().getContext().getPackageName() + "_red_share_icon";
    /**
     * Starts as the tag-1 path; FetchRedBagConfigTask overwrites it with the fetched icon's path
     * or the default icon's path.
     */
    public static String redShareIconPath = UrlConfig.configDir + "1_" + RED_SHARE_ICON_NAME; // 绝对路径
    private static final String DEFAULT_ICON_NAME = RemoteConfig.getInstance().getContext().getPackageName() + "_share_default_icon";

    private SharedPreferences preferences = RemoteConfig.getInstance().getContext().getSharedPreferences("dgc_wechat_template", Context.MODE_PRIVATE);
    private final String TEMPLATE_LIST_KEY = "wechat_template_list"; // 微信模板id列表key
    private final String TEMPLATE_LIST_CACHE_TIME_KEY = "wechat_template_list_cache_time"; // 微信模板id列表存储时间


    /**
     * Written by ShowLoadingRunnable and read by DismissLoadingRunnable, both of which run on the
     * main thread.
     */
    ProgressDialog loadingDialog;
    /**
     * Maps a multi-template tag to the raw config response from FetchMultiShareConfigTask;
     * getTemplateShare uses an entry only while that tag's icon file exists.
     */
    HashMap<String, String> iconPathCache = new HashMap();
    /**
     * Raw single-template config text cached by FetchShareConfigTask; a non-empty value lets
     * getShareConfig answer without a request.
     */
    String shareConfigJson;
    /**
     * Second main-looper handler, used by postResult.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private TemplateManager() {
    }

    /**
     * Creates the single instance on the first call; later calls return the same object.
     */
    public static TemplateManager getInstance() {
        if (instance == null) {
            instance = new TemplateManager();
        }
        return instance;
    }

    private void showLoading(Activity activity) {
        // Posting keeps dialog creation on the main thread even when this is called from a worker.
        mainHandler.post(new ShowLoadingRunnable(this, activity));
    }

    private void dismissLoading() {
        mainHandler.post(new DismissLoadingRunnable(this));
    }

    /**
     * 获取分享图片
     */
    public static String getShareImageUrl(int shareTag, String content) {
        String imgUrl = null;
        try {
            // Reads result.wt_friends.img_url when shareTag is 1 and result.wt_session.img_url for
            // any other tag, so tag 2 picks the session image. Invalid JSON text is caught and
            // gives null; a missing img_url gives an empty string, which saveShareIcon treats as
            // no URL.
            JSONObject json = new JSONObject(content).optJSONObject("result");

            JSONObject jsonObject;
            if (shareTag == 1) {
                jsonObject = json.optJSONObject("wt_friends");
            } else {
                jsonObject = json.optJSONObject("wt_session");
            }

            imgUrl = jsonObject.optString("img_url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imgUrl;
    }

    /**
     * 保存Share图标
     */
    void saveShareIcon(String shareIconTypeName, String path, final String url) {
        // Preference keys are prefixed with shareIconTypeName, so each icon kind or template tag
        // keeps its own saved URL and save time in PreferenceStore.
        File file = null;

        // 对比地址是否一致
        final long saveTime = PreferenceStore.getLong(shareIconTypeName + "wechat_share_icon_save_time");
        file = new File(path);
        if (file != null && file.exists()) {
            // An existing file is kept only when the server's image file name matches the saved
            // one and it was saved less than 24 hours (86,400,000 ms) ago; a file saved 25 hours
            // ago under the same name is downloaded again, as is one whose stored time is -1.
            if (!isShareIconChanged(shareIconTypeName, url)) {
                long now = System.currentTimeMillis();
                if (-1 != saveTime && now - saveTime < 24 * 60 * 60 * 1000) {
                    // 该图片还在有效期内，不替换
                    if (UrlConfig.debugEnabled) {
                        Log.d(TAG, "get local share icon file");
                    }
                    return;
                } else {
                    // 该图片超过有效期限
                    if (UrlConfig.debugEnabled) {
                        Log.d(TAG, "save time expire");
                    }
                }
            } else {
                // 替换图片
                if (UrlConfig.debugEnabled) {
                    Log.d(TAG, "ReplaceShareIcon");
                }
            }
        }

        if (UrlConfig.debugEnabled) {
            Log.d(TAG, "downloadShareIcon");
        }
        // A null, empty or blank URL leaves any existing file in place and writes no preferences.
        if (url != null && !"".equals(url.trim())) {
            // 图片地址不为空拉去图片
            Bitmap bitmapIcon = (Bitmap) HttpRequester.loadImage(url);
            // A failed image load leaves the file and preferences unchanged, so callers then fall
            // back if the file is still missing.
            if (bitmapIcon != null) {
                // 替换之前请更新URL信息
                PreferenceStore.putString(shareIconTypeName + "wechat_share_icon_url", url);
                PreferenceStore.putLong(shareIconTypeName + "wechat_share_icon_save_time", System.currentTimeMillis());
                if (file != null && file.exists()) {
                    // 如果已经有该图片,删除后再写入图片
                    file.delete();
                }
                try {
                    // Written as JPEG at quality 90 whatever the source format; callers then check
                    // the file's existence to decide on the fallback icon.
                    FileOutputStream os = new FileOutputStream(file);
                    bitmapIcon.compress(Bitmap.CompressFormat.JPEG, 90, os);
                    os.flush();
                    os.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 服务端返回的图标是否与本地图标一致
     *
     * @param shareIconTypeName
     * @param url
     * @return
     */
    private static boolean isShareIconChanged(String shareIconTypeName, String url) {
        // Compares only the last path segment of the saved and new URLs, so ".../a/icon.png" and
        // ".../b/icon.png" count as unchanged. With no saved URL it reports false, and any
        // exception, such as from a null url, is caught and also gives false.
        boolean isChanged = false;
        String tempStr = PreferenceStore.getString(shareIconTypeName + "wechat_share_icon_url");
        if (!TextUtils.isEmpty(tempStr)) {
            try {
                tempStr = tempStr.substring(tempStr.lastIndexOf("/") + 1);
                url = url.substring(url.lastIndexOf("/") + 1);
                if (!url.equals(tempStr)) {// 与已保存的图标文件名不一致，强制刷新
                    isChanged = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isChanged;
    }

    /**
     * 保存APK默认图标
     */
    static String saveApkDefaultIcon() {
        if (UrlConfig.debugEnabled) {
            Log.d(TAG, "获取apk默认ICON");
        }
        // The returned path is the same on every call, whether or not the file could be written.
        String defaultPath = UrlConfig.configDir + DEFAULT_ICON_NAME;
        File defaultFile = new File(defaultPath);
        List<PackageInfo> packages = null;
        PackageManager manager = RemoteConfig.getInstance().getContext().getPackageManager();
        try {
            // getInstalledPackages is called reflectively with flags 0; any failure leaves
            // packages null, and then nothing is written.
            packages = (List<PackageInfo>) PackageManager.class.getMethod("getInstalledPackages", int.class).invoke(manager, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packages != null) {
            String packageName = RemoteConfig.getInstance().getContext().getPackageName();
            Drawable d = null;
            // Scans the installed packages for this app's own package name and loads its
            // application icon.
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.packageName.equals(packageName)) {
                    d = packageInfo.applicationInfo.loadIcon(RemoteConfig.getInstance().getContext().getPackageManager());
                }
            }
            try {
                if (defaultFile != null && defaultFile.exists()) {
                    defaultFile.delete();
                }
                FileOutputStream os = null;
                // The cast assumes a BitmapDrawable; any other drawable, or none found, throws and
                // is caught here, after the old file has already been deleted.
                Bitmap bt = ((BitmapDrawable) d).getBitmap();
                os = new FileOutputStream(defaultFile);
                bt.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultPath;
    }

    private void showToast(String msg) {
        mainHandler.post(new ShowToastRunnable(this, msg));
    }

    /**
     * 领取红包时候从服务器下发配置信息
     */
    public final void fetchRedBagTemplate(int wechatShareTemplateTag, int robCount, PluginResultHandler2 callbackContext) {
        if (UrlConfig.debugEnabled) {
            Log.d(TAG, "从服务器摘取红包模板");
        }

        // The show runnable is posted before the task is queued, and the task posts its dismissal
        // to the same handler, so the dismissal always runs after the dialog was shown.
        Activity activityRef = RemoteConfig.getInstance().getCurrentActivity();
        mainHandler.post(new ShowLoadingRunnable(this, activityRef));

        // Argument order differs: robCount becomes the task's redBagNum and the template tag comes
        // last.
        HttpRequester.getExecutor().execute(new FetchRedBagConfigTask(this, robCount, callbackContext, wechatShareTemplateTag));
    }

    /**
     * 从服务器手动拉取分享模板信息
     */
    public final void getShareConfig(int wechatShareTemplateTag, PluginResultHandler2 callbackContext) {
        // A config cached by an earlier successful FetchShareConfigTask is returned on the calling
        // thread; otherwise the fetch is queued and the callback is called from inside that task.
        if (!TextUtils.isEmpty(shareConfigJson)) {
            if (handler != null) {
                PluginResult2 pluginResult2 = new PluginResult2(PluginResult2.Status.OK, shareConfigJson);
                callbackContext.onHandlePluginResult(pluginResult2);
            }
        } else {
            HttpRequester.getExecutor().execute(new FetchShareConfigTask(this, callbackContext, wechatShareTemplateTag));

        }
    }

    /**
     * 手动拉取多模板信息
     */
    public final void getTemplateShare(int friend_session, String wechatShareTemplateTag,
                                       PluginResultHandler2 callbackContext) {
        // The cache is used only when both the tag's raw config and its icon file exist; tag "abc"
        // needs configDir + "abc_" + SHARE_ICON_NAME, and if that file was deleted the config is
        // fetched again.
        String path = UrlConfig.configDir + wechatShareTemplateTag + "_" + SHARE_ICON_NAME;
        File file = new File(path);

        if (iconPathCache.containsKey(wechatShareTemplateTag) && file.exists()) {
            String json = iconPathCache.get(wechatShareTemplateTag);
            shareTemplate(friend_session, wechatShareTemplateTag, json, callbackContext);
        } else {
            // 从网络获取
            HttpRequester.getExecutor().execute(new FetchMultiShareConfigTask(this, callbackContext, wechatShareTemplateTag, friend_session));
        }
    }

    /**
     * Finds the template whose wt_unique_tag matches templateTag ignoring case, picks its friends
     * message when friend_session is 1 and its session message otherwise, and replaces the
     * message's image URL with a local file path before sending the message as the OK payload.
     */
    final void shareTemplate(int friend_session, String templateTag, String json,
                             PluginResultHandler2 context) {

        WeChatTemplate wxTemplate = findTemplate(templateTag, json);
        if (wxTemplate == null) {
            Log.e(TAG, "template not found: " + templateTag);
            if (context != null) {
                context.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR, ""));
            }
            return;
        }
        WeChatTemplate.Msg msg;
        if (friend_session == 1) {
            msg = wxTemplate.msg_friends;
        } else {
            msg = wxTemplate.wt_session;
        }
        String iconPath = UrlConfig.configDir + templateTag + "_" + SHARE_ICON_NAME;
        // The template tag doubles as the PreferenceStore key prefix, so each template tracks its
        // own saved URL and save time.
        saveShareIcon(templateTag, iconPath, msg.img_url);
        if (!new File(iconPath).exists()) {
            // 保存APK的Icon
            iconPath = saveApkDefaultIcon();
        }
        // Each call parses a fresh template from json, so swapping in the local path here leaves
        // the cached JSON with the remote URL.
        msg.img_url = iconPath;

        PluginResult2 pr = new PluginResult2(PluginResult2.Status.OK, msg);
        if (context != null) {
            context.onHandlePluginResult(pr);
        }
    }

    private WeChatTemplate findTemplate(String id, String json) {
        try {
            // Expects a top-level "result" member whose text Gson parses into the template list.
            // Returns the first match, or null when nothing matches or anything throws.
            JSONObject j = new JSONObject(json);
            String result = j.getString("result");
            Gson mapper = new Gson();
            List<WeChatTemplate> templates =
                    mapper.fromJson(result, new TemplateListTypeToken(this).getType());
            for (WeChatTemplate t : templates) {
                if (t.wt_unique_tag.equalsIgnoreCase(id)) {
                    return t;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isValidJson(String jsonStr) {
        boolean isJson = false;
        try {
            // True only when the text parses as a JSON object; arrays and invalid text give false.
            JSONObject json = new JSONObject(jsonStr);
            if (json != null) {
                isJson = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isJson;
    }

    private static void requestShareConfig(ResponseCallback callback) {
        // Asynchronous form of the request in FetchMultiShareConfigTask, with the same endpoint,
        // parameters and flag value, handing the response to the ResponseCallback instead of
        // shareTemplate.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("consume_key", RemoteConfig.getInstance().getConsumeKey());
        map.put("channel_id", RemoteConfig.getInstance().getChannelId());

        HttpRequester.requestAsync("GET", "Weixin/wechat_share_config_multi", map,
                257, null, callback);
    }

    private void postResult(PluginResultHandler2 callbackContext,
                            PluginResult2 pr) {
        // Posting through handler makes the callback run on the main thread instead of the
        // caller's thread.
        handler.post(new PluginResultRunnable(this,callbackContext,pr));
    }

}
