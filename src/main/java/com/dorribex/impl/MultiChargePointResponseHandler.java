/*
 * Response callback for the multi charge point request started by MultiChargePointManager. A
 * successful reply is cached under the same key the manager reads and is then passed back as OK. A
 * failure is passed back as ERROR carrying the error text. Both paths go through the manager's
 * postResult.
 */
package com.dorribex.impl;

import com.s1.lib.internal.RequestCache;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class MultiChargePointResponseHandler implements ResponseCallback {

    final MultiChargePointManager owner;
    final Plugin plugin;
    final PluginResultHandler2 callback;

    MultiChargePointResponseHandler(MultiChargePointManager owner,
            Plugin plugin, PluginResultHandler2 callback) {
        this.owner = owner;
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        // 600L is the lifetime given to RequestCache. While the entry lives, later queries are
        // answered from the cache without a request.
        RequestCache.getInstance().put("payments/multi_charge_point", result.toString(), 600L);
        PluginResult2 multiChargePointPostResult = new PluginResult2(
                PluginResult2.Status.OK, result.toString());
        owner.postResult(plugin, callback, multiChargePointPostResult);
    }

    @Override
    public void onError(ServerError error) {
        PluginResult2 multiChargePointPostResult = new PluginResult2(
                PluginResult2.Status.ERROR, error.toString());
        owner.postResult(plugin, callback, multiChargePointPostResult);
    }
}
