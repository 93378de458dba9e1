/*
 * Posted to the main handler by showToast to show a short toast with the given message, using
 * RemoteConfig's context.
 */
package com.dorribex.weixin;

import android.widget.Toast;

import com.s1.lib.internal.RemoteConfig;

final class ShowToastRunnable implements Runnable {
    final TemplateManager manager;

    final String message;

    ShowToastRunnable(TemplateManager manager, String message) {
        this.manager=manager;
        this.message=message;
    }

    @Override
    public final void run() {
        Toast.makeText(RemoteConfig.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
