/*
 * Gson type token whose getType supplies List<WeChatTemplate>, letting findTemplate parse the
 * template list despite generic erasure.
 */
package com.dorribex.weixin;

import com.dorribex.weixin.bean.WeChatTemplate;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class TemplateListTypeToken extends TypeToken<List<WeChatTemplate>> {
    final TemplateManager manager;

    TemplateListTypeToken(TemplateManager manager) {
        this.manager=manager;
    }
}
