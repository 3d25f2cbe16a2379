// Stand-in for the media engine's buffer allocation (com.bitmovin.media3).
package com.bitmovin.media3.exoplayer.upstream;

public final class Allocation {
    public final byte[] data;
    public final int offset;

    public Allocation(byte[] data, int offset) {
        this.data = data;
        this.offset = offset;
    }
}
