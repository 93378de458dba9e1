package com.s1.lib.internal;

/**
 * 标记: 插件自己分发 PluginResult2 结果
 */
public interface PluginResultDispatcher {
}
