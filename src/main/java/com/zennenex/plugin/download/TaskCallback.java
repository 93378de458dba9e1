package com.zennenex.plugin.download;

/**
 * What a DownloadTask reports; DownloadTask calls it holding the callback's lock.
 */
public interface TaskCallback {

    void onTaskStart(DownloadTask task);

    void onIdle();

    void onTaskPause(DownloadTask task);

    void onTaskComplete(DownloadTask task);

    void onTaskException(DownloadTask task);

    void onTaskCancel(DownloadTask task);

    void onProgress();
}
