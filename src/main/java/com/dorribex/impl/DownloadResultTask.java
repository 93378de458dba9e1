package com.dorribex.impl;

final class DownloadResultTask implements Runnable {
    final AppUpdater.DownloadTask task;
    final String path;

    DownloadResultTask(AppUpdater.DownloadTask task, String path) {
        this.task = task;
        this.path = path;
    }

    @Override
    public final void run() {
        task.finish(path);
    }
}
