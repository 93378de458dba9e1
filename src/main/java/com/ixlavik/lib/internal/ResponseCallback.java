package com.ixlavik.lib.internal;

public interface ResponseCallback {
    void onSuccess(Object result);

    void onFailure(Throwable error, String content);
}
