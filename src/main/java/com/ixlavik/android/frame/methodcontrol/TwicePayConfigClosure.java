package com.ixlavik.android.frame.methodcontrol;

import com.ixlavik.lib.internal.ResponseCallback;

final class TwicePayConfigClosure implements ResponseCallback {

    final TwicePayConfig config;

    TwicePayConfigClosure(TwicePayConfig config) {
        this.config = config;
    }

    @Override
    public void onSuccess(Object result) {
        if (result instanceof String) {
            TwicePayConfig.access$4000(config, (String) result);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
    }
}
