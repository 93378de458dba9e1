package com.zennenex.plugin.download;

/**
 * A download request: its id, source url, target path (ending in ".tmp" until it completes)
 * and size in bytes (-1 when unknown: then it is fetched whole, not in ranges).
 */
public final class PluginEvent {

    public long id;
    public String url;
    public String path;
    public long size = -1;
}
