/*
 * Immutable value describing one completed download. All fields are fixed in the constructor and
 * only read back. Dividing size by downloadDuration gives bytes per millisecond; for example,
 * 500000 bytes in 250 ms is 2000.
 */
package com.adobe.mediacore.qos;

/**
 * One download of the player: the URL, its size in bytes, the media duration it holds and how
 * long it took (milliseconds), and the period of the stream it belongs to.
 */
public class LoadInformation {
    private final String url;
    private final long size;
    private final long mediaDuration;
    private final long downloadDuration;
    private final int periodIndex;

    public LoadInformation(String url, long size, long mediaDuration, long downloadDuration, int periodIndex) {
        this.url = url;
        this.size = size;
        this.mediaDuration = mediaDuration;
        this.downloadDuration = downloadDuration;
        this.periodIndex = periodIndex;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public long getMediaDuration() {
        return mediaDuration;
    }

    public long getDownloadDuration() {
        return downloadDuration;
    }

    public int getPeriodIndex() {
        return periodIndex;
    }
}
