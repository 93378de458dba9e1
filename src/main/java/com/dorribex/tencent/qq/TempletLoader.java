package com.dorribex.tencent.qq;

import com.dorribex.tencent.qq.bean.QQTemplet;
import com.s1.lib.internal.HttpRequester;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;

/**
 * 从服务器拉取 QQ 分享模板
 */
final class TempletLoader {

	private TempletLoader() {
	}

	static void loadTemplet(String templetId, final PluginResultHandler2 callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("templet_id", templetId);
		HttpRequester.requestAsync("GET", "sns/qq_share_templet", params, 16777216, QQTemplet.Templet.class,
				new ResponseCallback() {
					@Override
					public void onSuccess(Object response) {
						callback.onHandlePluginResult(new PluginResult2(PluginResult2.Status.OK, response));
					}

					@Override
					public void onError(ServerError error) {
						callback.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR, error));
					}
				});
	}
}
