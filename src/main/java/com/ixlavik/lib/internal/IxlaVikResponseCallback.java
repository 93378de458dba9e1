package com.ixlavik.lib.internal;

public interface IxlaVikResponseCallback {
    void onResulted(long statusCode, String result, Throwable ex);
}
