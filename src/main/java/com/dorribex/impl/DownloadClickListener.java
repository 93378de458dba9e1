/*
 * Dialog button listener that opens the configured download URL in a viewing activity and then
 * shows the uninstall dialog from InitConfigManager.
 */
package com.dorribex.impl;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.s1.lib.config.InitConfig;

final class DownloadClickListener implements DialogInterface.OnClickListener {
    final InitConfig config;
    final DskyPlugin plugin;

    DownloadClickListener(InitConfig config, DskyPlugin plugin) {
        this.config = config;
        this.plugin = plugin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Only URLs that start with "http", in any letter case, are opened. A null URL or any
            // other scheme does nothing, so the uninstall dialog is not shown either.
            if ((this.config.down_url != null)
                    && (this.config.down_url.toLowerCase().startsWith("http"))) {
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(this.config.down_url));
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.plugin.getApplicationContext().startActivity(intent);
                InitConfigManager.showUninstallDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
