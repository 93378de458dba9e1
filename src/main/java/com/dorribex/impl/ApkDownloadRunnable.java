package com.dorribex.impl;

final class ApkDownloadRunnable implements Runnable {
    final AppUpdater.DownloadTask task;

    ApkDownloadRunnable(AppUpdater.DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.download();
    }
}
