/*
 * Background task, queued by TemplateManager.fetchRedBagTemplate right after it posts the loading
 * dialog, that fetches the red-bag share configuration, refreshes the red-bag share icon on disk
 * and reports the raw response text to the callback. Every outcome of the request, including a
 * parse exception, posts a DismissLoadingRunnable, so the dialog opened before this task is closed
 * on the main thread. On success the static TemplateManager.redShareIconPath is updated, so later
 * readers get the downloaded icon or, failing that, the app's default icon.
 */
package com.dorribex.weixin;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.internal.HttpRequester;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import java.io.File;
import java.io.StringReader;
import java.util.HashMap;

final class FetchRedBagConfigTask implements Runnable {
    final TemplateManager manager;

    final int redBagNum;

    final PluginResultHandler2 callback;

    final int templateTag;

    FetchRedBagConfigTask(TemplateManager manager, int redBagNum, PluginResultHandler2 callback, int templateTag) {
        this.manager=manager;
        this.redBagNum=redBagNum;
        this.callback=callback;
        this.templateTag=templateTag;
    }

    /**
     * 拉取红包分享配置
     */
    @Override
    public final void run() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("consume_key", RemoteConfig.getInstance().getConsumeKey());
        params.put("channel_id", RemoteConfig.getInstance().getChannelId());

        params.put("is_red_bag", true);
        params.put("red_bag_num", redBagNum);

        // sign receives the map with the four other parameters already in it, and its result is
        // added as one more entry.
        params.put("sign", RequestSigner.sign(params));

        Object rspData =
                HttpRequester.request("GET", "sns/wechat_share_config", params, 16777216, null);

        // A null response or a ServerError counts as a failed request; the error text is logged
        // only in debug builds.
        if (rspData == null || rspData instanceof ServerError) {
            manager.mainHandler.post(new DismissLoadingRunnable(manager));
            if (rspData != null) {
                Object   obje = ("sendWXMessage on fail: " + rspData.toString());
                if (UrlConfig.debugEnabled) {
                    Log.i("TemplateManager",obje.toString());
                }
            }
            if (callback != null) {
                PluginResult2 pr = new PluginResult2(PluginResult2.Status.ERROR, "分享失败");
                callback.onHandlePluginResult(pr);
            }
        } else {
            try {
                JsonParser mapper = new JsonParser();

                JsonObject jn = (JsonObject) mapper.parse(new StringReader(rspData.toString()));

                // The body counts as valid only when it parses as a JSON object with a non-null
                // "result" member; a non-object body makes the cast above throw and lands in the
                // catch.
                if (jn != null && jn.has("result")) {

                    //返回值结果
                    JsonElement result = jn.get("result");

                    if (result != null) {

                        String data = rspData.toString();

                        // 服务器下发拉取分享模板逻辑
                        manager.saveShareIcon("wechat_red_package_share", UrlConfig.configDir + templateTag + "_" + TemplateManager.RED_SHARE_ICON_NAME, TemplateManager.getShareImageUrl(templateTag, data));

                        // saveShareIcon may skip or fail the download, so the file is checked
                        // afterwards and, when absent, the app's own icon is written out and used
                        // instead. For tag 2 the expected file is configDir + "2_" +
                        // RED_SHARE_ICON_NAME, with the image URL taken from the same response by
                        // getShareImageUrl.
                        if (!new File(UrlConfig.configDir + templateTag + "_" + TemplateManager.RED_SHARE_ICON_NAME).exists()) {
                            TemplateManager.redShareIconPath = TemplateManager.saveApkDefaultIcon();
                        } else {
                            TemplateManager.redShareIconPath = UrlConfig.configDir + templateTag + "_" + TemplateManager.RED_SHARE_ICON_NAME;
                        }

                        manager.mainHandler.post(new DismissLoadingRunnable(manager));

                        if (callback != null) {
                            PluginResult2 pr = new PluginResult2(PluginResult2.Status.OK, data);
                            callback.onHandlePluginResult(pr);
                        }
                        // Returning here keeps the success path from also reaching the ERROR
                        // result that follows the if block.
                        return;
                    }
                }

                // Reached when the body parses but has no "result" member or it is null.
                manager.mainHandler.post(new DismissLoadingRunnable(manager));
                if (callback != null) {
                    callback.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR, "分享失败"));
                }
            } catch (Exception e) {
                // A parse failure or failed cast still closes the loading dialog.
                manager.mainHandler.post(new DismissLoadingRunnable(manager));
                e.printStackTrace();
                return;
            }
        }
    }
}
