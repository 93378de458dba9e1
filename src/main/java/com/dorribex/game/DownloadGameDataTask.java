/*
 * Fetches the save archive for one key; it runs on HttpRequester's executor, queued by
 * GamePlugin.downloadGameData. It first asks the server for the archive's download URL, then
 * fetches the bytes through GamePlugin.downloadFile. The callback gets one of four results: ERROR
 * with the server error text, OK with an empty array when no valid URL comes back, OK with the
 * bytes, or ERROR when the download yields null.
 */
package com.dorribex.game;

import android.webkit.URLUtil;

import com.s1.lib.config.UrlConfig;
import com.s1.lib.internal.HttpRequester;
import com.s1.lib.internal.ResponseWrapper;
import com.s1.lib.internal.ServerError;
import com.s1.lib.net.NetworkResponse;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;

/**
 * 下载存档
 */
final class DownloadGameDataTask implements Runnable {
	
	final GamePlugin plugin;
	final String key;
	final PluginResultHandler2 callback;

	DownloadGameDataTask(GamePlugin plugin, String key, PluginResultHandler2 callback) {
		this.plugin = plugin;
		this.key = key;
		this.callback = callback;
	}

	@Override
	public final void run() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyname", key);
		String url = "players/get_game_archive_url";
		
		// The request is synchronous, which blocks only this worker thread, so parsing can follow
		// directly.
		NetworkResponse nr = HttpRequester.requestSync("GET", url, params, 257);
		ResponseWrapper rw = new ResponseWrapper(nr);

		@SuppressWarnings("unchecked")
		Object result = rw.parseObject((Class) null);
		if (result instanceof ServerError) {
			if (callback != null) {
				callback.onHandlePluginResult(new PluginResult2(
						PluginResult2.Status.ERROR, ((ServerError) result).toString()));
			}
			return;
		}
		
		String url_ = null;
		try {
			String result_ = (String) result;
			url_ = plugin.getUrlFromJson(result_);
		} catch (Exception e) {
			if (UrlConfig.debugEnabled) {
				e.printStackTrace();
			}
		}
		// A parse failure leaves url_ null, so a malformed reply is reported as "no archive" (OK,
		// empty bytes) rather than as an error.
		if (url_ == null || !URLUtil.isValidUrl(url_)) {

			// 没有存档, 成功返回空
			if (callback != null) {
				callback.onHandlePluginResult(new PluginResult2(PluginResult2.Status.OK, new byte[]{}));
			}
		} else {

			byte[] value = plugin.downloadFile(url_);
			if (callback != null && value != null) {
				callback.onHandlePluginResult(new PluginResult2(PluginResult2.Status.OK, value));
			} else if (callback != null) {
				callback.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR, false));
			}
		}
	}
}
