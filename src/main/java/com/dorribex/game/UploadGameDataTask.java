/*
 * Uploads one save archive: the raw bytes go as a text/plain body, with the key sent as keyname,
 * and UploadCallback reports the outcome. GamePlugin.saveGameData runs it on HttpRequester's
 * executor after rejecting empty keys or data and unauthorized users.
 */
package com.dorribex.game;

import com.s1.lib.internal.HttpRequester;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;

/**
 * 上传存档
 */
final class UploadGameDataTask implements Runnable {
	final GamePlugin plugin;
	final String key;
	final byte[] value;
	final PluginResultHandler2 callback;

	UploadGameDataTask(GamePlugin plugin,
			String key, byte[] value,
			PluginResultHandler2 callback) {
		this.plugin = plugin;
		this.key = key;
		this.value = value;
		this.callback = callback;
	}

	@Override
	public final void run() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyname", key);
		String url = "players/upload_game_archive";
		HttpRequester.uploadAsync("text/plain", value, url,
				257, params,
				new UploadCallback(this));

	}
}
