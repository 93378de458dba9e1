package com.ixlavik.lib.internal;

public interface RequestCallback {
    void onSuccess(Object data);

    void onFail(ServerError error);
}
