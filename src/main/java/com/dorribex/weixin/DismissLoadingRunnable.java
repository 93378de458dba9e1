/*
 * Posted to the main handler to dismiss the manager's shared loading dialog, skipping it while
 * none exists.
 */
package com.dorribex.weixin;

final class DismissLoadingRunnable implements Runnable {
    final TemplateManager manager;

    DismissLoadingRunnable(TemplateManager manager) {
        this.manager=manager;
    }

    @Override
    public final void run() {
        if (manager.loadingDialog != null) {
            manager.loadingDialog.dismiss();
        }
    }
}
