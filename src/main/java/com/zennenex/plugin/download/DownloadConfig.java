package com.zennenex.plugin.download;

/**
 * Download settings: one ranged part per mirror entry.
 */
public final class DownloadConfig {

    public static String[] MIRRORS = {"main", "mirror1", "mirror2"};
}
