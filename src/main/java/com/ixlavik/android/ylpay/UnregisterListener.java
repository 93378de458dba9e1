/*
 * Callback that unregisters the plugin's broadcast receiver once a payment result has been
 * handled.
 */
package com.ixlavik.android.ylpay;

import com.ixlavik.lib.utils.LogUtil;

final class UnregisterListener
        implements YlpayChargePlugin.ReceiverCallback {

    final YlpayChargePlugin plugin;

    UnregisterListener(YlpayChargePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onUnregister() {
        LogUtil.i("YlpayChargePlugin", "unregisterReceiver PayecoBroadcastReceiver OK");
        // Clearing plugin.receiver lets the next registerReceiver call create a new one. The null
        // checks make a repeat call, or a call after onDestroy, do nothing.
        if ((plugin.activity != null) && (plugin.receiver != null)) {
            plugin.activity.unregisterReceiver(plugin.receiver);
            plugin.receiver = null;
        }
    }
}
