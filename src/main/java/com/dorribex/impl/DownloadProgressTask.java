package com.dorribex.impl;

final class DownloadProgressTask implements Runnable {
    final AppUpdater.DownloadTask task;

    DownloadProgressTask(AppUpdater.DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.showProgress();
    }
}
