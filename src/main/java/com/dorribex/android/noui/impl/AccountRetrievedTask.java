package com.dorribex.android.noui.impl;

/** 取得账号后 (主线程): 关闭进度框, 不再监听网络 */
final class AccountRetrievedTask implements Runnable {
    final UserLoginPlugin plugin;

    AccountRetrievedTask(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void run() {
        this.plugin.closeLoadingBar();
        this.plugin.unregisterNetworkReceiver();
    }
}
