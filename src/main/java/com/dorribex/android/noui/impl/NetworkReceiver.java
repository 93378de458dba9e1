package com.dorribex.android.noui.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** 网络恢复时重新开始后台登录 */
final class NetworkReceiver extends BroadcastReceiver {
    final UserLoginPlugin plugin;

    NetworkReceiver(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected() && !this.plugin.accountRetrieved) {
            this.plugin.retryCount = 1;
            this.plugin.removeCallbacks(this.plugin.loginRunnable);
            this.plugin.post(this.plugin.loginRunnable);
        }
    }
}
