package com.s1.lib.internal;

/**
 * 接口返回内容的缓存, 与 CacheManager 共用同一份存储
 */
public final class ResponseCache {
	private static final ResponseCache instance = new ResponseCache();

	private ResponseCache() {
	}

	public static ResponseCache getInstance() {
		return instance;
	}

	public void put(String key, String value, long ttlSeconds) {
		CacheManager.getInstance().put(key, value, ttlSeconds);
	}
}
