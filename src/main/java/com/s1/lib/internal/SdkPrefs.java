package com.s1.lib.internal;

import android.content.Context;

/**
 * SDK 配置项 (game_type, sdk_type ...), 读取 RemoteConfig 的配置
 */
public final class SdkPrefs {
	private final RemoteConfig config;

	private SdkPrefs(RemoteConfig config) {
		this.config = config;
	}

	public static SdkPrefs getInstance(Context context) {
		return new SdkPrefs(RemoteConfig.getInstance(context));
	}

	/** 没有时返回 null */
	public String getValue(String key) {
		Object value = config.get(key);
		return value == null ? null : String.valueOf(value);
	}
}
