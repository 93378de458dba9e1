package com.s1.lib.internal;

/**
 * 标记: 提供分享能力
 */
public interface ShareService {
}
