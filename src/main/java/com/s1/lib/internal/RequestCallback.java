package com.s1.lib.internal;

/**
 * 请求回调, 实现 onSuccess 和 onFail
 */
public interface RequestCallback extends ResponseCallback {
}
