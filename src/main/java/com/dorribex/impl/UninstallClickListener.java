/*
 * Dialog button listener that opens the system uninstall screen for the app's own package and then
 * kills the current process.
 */
package com.dorribex.impl;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import com.s1.lib.internal.RemoteConfig;

final class UninstallClickListener implements DialogInterface.OnClickListener {
    final DskyPlugin plugin;

    UninstallClickListener(DskyPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse("package:"
                + this.plugin.getApplicationContext().getPackageName());
        Intent intent = new Intent("android.intent.action.DELETE");
        intent.setData(uri);
        RemoteConfig.getInstance().getActivity().startActivity(intent);
        // The process is killed as soon as startActivity returns, without waiting for the
        // uninstall screen to finish.
        Process.killProcess(Process.myPid());
    }
}
