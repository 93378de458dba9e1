package com.s1.lib.internal;

import android.content.Context;
import android.util.Log;

import com.s1.lib.util.DeviceUtil;

import java.util.HashMap;

/**
 * SDK 启动 (UrlConfig 选好环境后调用一次) 与错误上报
 */
public final class SdkInitializer {
	private static final String TAG = "SdkInitializer";
	private static boolean started;

	private SdkInitializer() {
	}

	/** 只执行一次: 载入配置与基础字符串资源 */
	public static synchronized void start(Context context) {
		if (started) {
			return;
		}
		RemoteConfig config = RemoteConfig.getInstance(context);
		ResourceManager2.getInstance(context);
		started = true;
		Log.i(TAG, "sdk started, channel=" + config.getChannelId() + ", sdk_version=" + config.getSdkVersion());
	}

	/** 同步上报错误到 report_log/exception, 忽略结果 */
	public static void reportError(Context context, ServerError error) {
		RemoteConfig config = RemoteConfig.getInstance(context);
		String reportPath = context.getSharedPreferences("report_log", Context.MODE_PRIVATE)
				.getString("report_path", "report_log/exception");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("channel_id", config.getChannelId());
		params.put("consumer_key", config.getConsumerKey());
		params.put("network_type", DeviceUtil.getNetworkType(context));
		params.put("response", error == null ? "" : error.toString());
		HttpRequester.request("POST", reportPath, params, 4353, null);
	}
}
