/*
 * Posted to the main handler to open a loading dialog on the given activity and keep it in the
 * manager's loadingDialog, where DismissLoadingRunnable later closes it. A null activity shows
 * nothing and only logs an error.
 */
package com.dorribex.weixin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.s1.lib.config.UrlConfig;

final class ShowLoadingRunnable implements Runnable {
    final TemplateManager manager;

    final Activity activity;

    ShowLoadingRunnable(TemplateManager manager, Activity activity) {
        this.manager=manager;
        this.activity=activity;
    }

    @Override
    public final void run() {
        Object obje="context:"+activity+"   :16973841";
        if (UrlConfig.debugEnabled) {
            Log.d("stst",obje.toString());
        }
        if (activity != null) {
            manager.loadingDialog = ProgressDialog.show(activity, null, "正在加载中，请稍候...");
        } else {
            Log.e("TemplateManager", "showLoadingDialog activity is empty");
        }
    }
}
