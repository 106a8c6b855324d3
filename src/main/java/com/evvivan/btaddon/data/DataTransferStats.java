/*
 * Serializable snapshot of byte counts in each direction, set once in the constructor and only
 * read afterwards; with no setters, new totals need a new instance.
 */
package com.evvivan.btaddon.data;

import java.io.Serializable;

public class DataTransferStats implements Serializable
{

    private static final long serialVersionUID = -8186036842145596296L;
    /**
     * Counts are longs, so totals past the int limit of about 2.1 billion bytes do not overflow.
     */
    private long bytesDownloaded;
    private long bytesUploaded;

    public DataTransferStats(long bytesDownloaded, long bytesUploaded) {
        this.bytesDownloaded = bytesDownloaded;
        this.bytesUploaded = bytesUploaded;
    }

    public long getBytesDownloaded()
    {
        return bytesDownloaded;
    }

    public long getBytesUploaded()
    {
        return bytesUploaded;
    }

    @Override
    public String toString()
    {
        return "DataTransferStats{" +
                "bytesDownloaded=" + bytesDownloaded +
                ", bytesUploaded=" + bytesUploaded +
                '}';
    }
}
