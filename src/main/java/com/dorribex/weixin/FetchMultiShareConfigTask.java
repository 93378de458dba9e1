/*
 * Background task, queued by TemplateManager.getTemplateShare, that downloads the multi-template
 * share configuration and passes it to TemplateManager.shareTemplate for the requested share type
 * and template tag. A null response or a ServerError instead yields an ERROR result with an empty
 * message, sent only when a callback was given.
 */
package com.dorribex.weixin;

import com.s1.lib.internal.HttpRequester;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;

final class FetchMultiShareConfigTask implements Runnable {
    final TemplateManager manager;

    final PluginResultHandler2 callback;

    final String templateTag;

    final int shareType;

    FetchMultiShareConfigTask(TemplateManager manager, PluginResultHandler2 callback, String templateTag, int shareType) {
        this.manager=manager;
        this.callback=callback;
        this.templateTag=templateTag;
        this.shareType=shareType;
    }

    @Override
    public final void run() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("consume_key", RemoteConfig.getInstance().getConsumeKey());
        params.put("channel_id", RemoteConfig.getInstance().getChannelId());

        Object response = HttpRequester.request("GET", "Weixin/wechat_share_config_multi",
                params, 257, null);
        if (response == null || response instanceof ServerError) {
            if (callback != null) {
                PluginResult2 pr = new PluginResult2(PluginResult2.Status.ERROR, "");
                callback.onHandlePluginResult(pr);
            }

        } else {
            String s = String.valueOf(response);
            // Caching the raw text by tag lets getTemplateShare reuse it later without a request,
            // as long as the tag's icon file also exists.
            manager.iconPathCache.put(templateTag, s);
            manager.shareTemplate(shareType, templateTag, s, callback);
        }
    }
}
