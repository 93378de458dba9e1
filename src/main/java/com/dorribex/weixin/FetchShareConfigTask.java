/*
 * Background task, queued by TemplateManager.getShareConfig when nothing is cached yet, that
 * fetches the ordinary share configuration. For a response with a non-null "result" member it
 * stores the raw text in the manager's shareConfigJson, refreshes the share icon for the template
 * tag and updates the static TemplateManager.shareIconPath before reporting OK with that text. A
 * null response, a ServerError, a body without "result" or an exception while parsing ends in an
 * ERROR result with an empty message when a callback exists. It opens and closes no loading
 * dialog.
 */
package com.dorribex.weixin;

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

final class FetchShareConfigTask implements Runnable {
    final TemplateManager manager;

    final PluginResultHandler2 callback;

    final int templateTag;

    FetchShareConfigTask(TemplateManager manager, PluginResultHandler2 callback, int templateTag) {
        this.manager=manager;
        this.callback=callback;
        this.templateTag=templateTag;
    }

    @Override
    public final void run() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("consume_key", RemoteConfig.getInstance().getConsumeKey());
        params.put("channel_id", RemoteConfig.getInstance().getChannelId());

        // false selects the ordinary configuration from the same endpoint that the red-bag task
        // calls with true.
        params.put("is_red_bag", false);

        // sign receives the map with the three other parameters already in it, and its result is
        // added as one more entry.
        params.put("sign", RequestSigner.sign(params));

        Object rspData =
                HttpRequester.request("GET",

                        "sns/wechat_share_config", params, 16777216,

                        null);

        if (rspData == null || rspData instanceof ServerError) {

            if (callback != null) {

                PluginResult2 pr = new PluginResult2(PluginResult2.Status.ERROR, "");
                callback.onHandlePluginResult(pr);
            }

        } else {
            try {
                JsonParser mapper = new JsonParser();

                // The cast assumes a JSON object; any other body, or malformed text, throws and
                // becomes an ERROR result in the catch below.
                JsonObject jn = (JsonObject) mapper.parse(new StringReader(rspData.toString()));

                if (jn != null && jn.has("result")) {

                    JsonElement result = jn.get("result");


                    if (result != null) {

                        String data = rspData.toString();

                        // Once this is set, getShareConfig answers from this text instead of
                        // queuing a new fetch.
                        manager.shareConfigJson = data;

                        // 从网络获取的链接，如果图片有更新，覆盖当前图片，如果无更新则不用动
                        manager.saveShareIcon("wechat_no_template_share", UrlConfig.configDir + templateTag + "_" + TemplateManager.SHARE_ICON_NAME, TemplateManager.getShareImageUrl(templateTag, data));

                        // If saveShareIcon left no file at the tag's path, the app's own icon is
                        // written out and its path used; for example tag 1 expects configDir +
                        // "1_" + SHARE_ICON_NAME, which is also shareIconPath's initial value.
                        if (!new File(UrlConfig.configDir + templateTag + "_" + TemplateManager.SHARE_ICON_NAME).exists()) {
                            TemplateManager.shareIconPath = TemplateManager.saveApkDefaultIcon();
                        } else {
                            TemplateManager.shareIconPath = UrlConfig.configDir + templateTag + "_" + TemplateManager.SHARE_ICON_NAME;
                        }

                        if (manager.handler != null) {
                            PluginResult2 pr = new PluginResult2(PluginResult2.Status.OK, data);
                            callback.onHandlePluginResult(pr);
                        }
                        return;
                    }
                }

                if (callback != null) {
                    PluginResult2 pr = new PluginResult2(PluginResult2.Status.ERROR, "");
                    callback.onHandlePluginResult(pr);

                }
            } catch (Exception e) {
                if (callback != null) {
                    PluginResult2 pr = new PluginResult2(PluginResult2.Status.ERROR, "");
                    callback.onHandlePluginResult(pr);
                }
            }
        }
    }
}
