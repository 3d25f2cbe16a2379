// Stand-in for ExoPlayer 2.x (not served by a registry): the decoder counters.
package com.google.android.exoplayer2.decoder;

public final class DecoderCounters {
    public int renderedOutputBufferCount;
}
