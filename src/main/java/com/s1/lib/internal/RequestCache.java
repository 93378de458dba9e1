package com.s1.lib.internal;

/**
 * 请求结果缓存, 与 CacheManager 共用同一份存储
 */
public final class RequestCache {
	private static final RequestCache instance = new RequestCache();

	private RequestCache() {
	}

	public static RequestCache getInstance() {
		return instance;
	}

	public String get(String key) {
		return CacheManager.getInstance().get(key);
	}

	public void put(String key, String value, long ttlSeconds) {
		CacheManager.getInstance().put(key, value, ttlSeconds);
	}
}
