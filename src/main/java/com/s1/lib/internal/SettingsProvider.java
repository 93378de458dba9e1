package com.s1.lib.internal;

import android.content.Context;

/**
 * SDK 配置项 (channel_from ...), 读取 RemoteConfig 的配置
 */
final class SettingsProvider {
	private final RemoteConfig config;

	private SettingsProvider(RemoteConfig config) {
		this.config = config;
	}

	static SettingsProvider getInstance(Context context) {
		return new SettingsProvider(RemoteConfig.getInstance(context));
	}

	String getValue(String key) {
		Object value = config.get(key);
		return value == null ? null : String.valueOf(value);
	}
}
