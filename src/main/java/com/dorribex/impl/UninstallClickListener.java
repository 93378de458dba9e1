package com.dorribex.impl;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import com.s1.lib.internal.RemoteConfig;

final class UninstallClickListener implements DialogInterface.OnClickListener {
    final DskyPlugin plugin;

    UninstallClickListener(DskyPlugin paramDskyPlugin) {
        this.plugin = paramDskyPlugin;
    }

    @Override
    public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
        Uri localUri = Uri.parse("package:"
                + this.plugin.getApplicationContext().getPackageName());
        Intent localIntent = new Intent("android.intent.action.DELETE");
        localIntent.setData(localUri);
        RemoteConfig.getInstance().getActivity().startActivity(localIntent);
        Process.killProcess(Process.myPid());
    }
}
