/*
 * Holds one chunk of a download as plain public fields: the inclusive byte range it covers, the
 * bytes fetched so far, the time spent, its source url and its retry count, plus a speed helper
 * and a debug string.
 */
package com.zennenex.plugin.download;

/**
 * Database record of one ranged part of a download.
 */

public final class DownloadRecord {

    public long id;
    public long downloadId;
    public long rangeStart;
    public long rangeEnd;
    public long downloaded;
    public long timeConsume;
    public long fileSize;
    public int  state;
    public long timestamp;
    public String url;
    public int  retryTimes;

    /**
     * @return byte/s
     */
    public final long getSpeed(){
        // -1 is returned while no time has been recorded, so speed comparisons rank such a record
        // below any record that has a measured, non-negative speed.
        long speed = -1;
        if (timeConsume!=0)
        {
            // The 1000 factor turns milliseconds into seconds, and multiplying first keeps short
            // runs from rounding to zero: 500000 bytes over 2000 ms gives 1000*500000/2000 =
            // 250000 bytes per second.
            speed = 1000 * downloaded / timeConsume;
        }

        return speed;
    }

    @Override
    public final String toString(){
        // Emits comma-separated key:value pairs under the database-style names, and retryTimes is
        // left out.
        StringBuilder builder = new StringBuilder();
        builder.append("");
        builder.append("id").append(":").append(id).append(",");
        builder.append("download_id").append(":").append(downloadId).append(",");
        builder.append("range_start").append(":").append(rangeStart).append(",");
        builder.append("range_end").append(":").append(rangeEnd).append(",");
        builder.append("downloaded").append(":").append(downloaded).append(",");
        builder.append("time_consume").append(":").append(timeConsume).append(",");
        builder.append("file_size").append(":").append(fileSize).append(",");
        builder.append("state").append(":").append(state).append(",");
        builder.append("timestamp").append(":").append(timestamp).append(",");
        builder.append("url").append(":").append(url);
        return builder.toString();
    }
}
