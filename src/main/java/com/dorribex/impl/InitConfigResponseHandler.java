/*
 * Response callback for the init config request. On success it logs the reply when debug logging
 * is on, then hands it to InitConfigManager.saveServerConfig. Errors are ignored.
 */
package com.dorribex.impl;

import android.util.Log;

import com.s1.lib.config.InitConfig;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;

final class InitConfigResponseHandler implements ResponseCallback {

    @Override
    public void onSuccess(Object result) {
        if (UrlConfig.debugEnabled) {
            Log.i("Environment", new StringBuilder().append(result.toString()).toString());
        }
        // The result must be an InitConfig, or this cast throws.
        InitConfigManager.saveServerConfig((InitConfig) result);
    }

    @Override
    public void onError(ServerError error) {
    }
}
