/*
 * Requests startup configuration from the remote init endpoint, sending the app key and the app's
 * signature; the reply is parsed as InitConfig and passed to InitConfigResponseHandler.
 * saveServerConfig shows a non-cancelable download-or-exit dialog when the config is flagged fake,
 * then writes the config as encoded JSON to a file in the app's files directory.
 * showUninstallDialog shows a separate non-cancelable dialog. Both dialogs are built on the
 * Activity held by RemoteConfig.
 */
package com.dorribex.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.s1.lib.config.InitConfig;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.util.DeviceUtil;
import com.s1.lib.util.StreamUtil;
import com.s1.lib.util.StringCipher;
import com.s1.lib.internal.HttpRequester;
import com.s1.lib.internal.RemoteConfig;

import java.io.File;
import java.util.HashMap;

public final class InitConfigManager {
	private static final String CONFIG_FILE_NAME = "server_config.data";
	static StringCipher initConfigCodec = new StringCipher("initconfig");

	public static void fetchInitConfig() {
		DskyPlugin plugin = DskyPlugin.getInstance();
		HashMap paramsMap = new HashMap();
		paramsMap.put("appkey", RemoteConfig.getInstance().getAppKey());
		paramsMap.put("sign", DeviceUtil.getAppSignature(plugin.getApplicationContext()));
		// The URL is the configured init base plus "app/init"; the numeric argument and the target
		// class are passed to HttpRequester unchanged.
		HttpRequester.request("POST", com.s1.lib.config.UrlConfig.initUrl + "app/init", paramsMap,
				4352, InitConfig.class, new InitConfigResponseHandler());
	}

	static void saveServerConfig(InitConfig config) {
		DskyPlugin plugin = DskyPlugin.getInstance();
		Activity activity = RemoteConfig.getInstance().getActivity();

		// Config marked fake: offer to download from down_url or exit
		if (config.fake) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			builder.setMessage(plugin.getString("dialog_initconfig_msg"));

			builder.setCancelable(false);
			builder.setPositiveButton(plugin.getString("DOWNLOAD"),
					new DownloadClickListener(config, plugin));
			builder.setNegativeButton(plugin.getString("EXIT"),
					new ExitClickListener());
			// show() throws BadTokenException if the activity's window is gone; catching it lets
			// the save below still run.
			try {
				builder.show();
			} catch (WindowManager.BadTokenException localBadTokenException2) {
			}

		}

		// The config is saved whether or not it is fake, because show() returns without waiting
		// for a button press.
		File file = new File(plugin.getApplicationContext().getFilesDir(),
				CONFIG_FILE_NAME);

		try {
			// The old file is deleted first, so a failure later in the try block leaves no file at
			// all.
			if (file.exists()) {
				file.delete();
			}

			Gson jm = new Gson();
			String jsonString = jm.toJson(config);

			// The stored text is the JSON encoded by the shared initConfigCodec, not the raw JSON.
			String serverConfigText = initConfigCodec.encode(jsonString);
			String msg = "serverConfig=" + serverConfigText;
			if ((UrlConfig.debugEnabled) && (msg != null)) {
				Log.d("EnvironmentSwitcher", msg.toString());
			}
			StreamUtil.writeBytes(file, serverConfigText.getBytes());
		} catch (Exception e) {
			if (UrlConfig.debugEnabled) {
				e.printStackTrace();
			}
		}
	}

	static void showUninstallDialog() {
		final DskyPlugin plugin = DskyPlugin.getInstance();
		Activity activity = RemoteConfig.getInstance().getActivity();

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(plugin
				.getString("dialog_initconfig_msg_2"));

		builder.setCancelable(false);
		builder.setPositiveButton(
				plugin.getString("chat_btn_sure"),
				new UninstallClickListener(plugin));
		builder.show();
	}
}
