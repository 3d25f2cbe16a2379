/*
 * Rendition figures, fixed at construction and held as ints. For example, a 1.5 Mbps 1280x720
 * rendition is Profile(1500000, 1280, 720), and the int type caps the bit rate near 2.1 Gbps.
 */
package com.adobe.mediacore.info;

/**
 * A video rendition of an item: its bit rate (bits per second) and size.
 */
public class Profile {
    private final int bitRate;
    private final int width;
    private final int height;

    public Profile(int bitRate, int width, int height) {
        this.bitRate = bitRate;
        this.width = width;
        this.height = height;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
