package com.zennenex.plugin.download;

/**
 * The state and progress of one download, as DownloadScheduler reports them.
 */
public interface PluginListener {

    void onStart(PluginEvent event);

    void onPause(PluginEvent event);

    void onFailed(PluginEvent event);

    void onComplete(PluginEvent event);

    void onProgress(PluginEvent event, int percent);
}
