// Stand-in for ExoPlayer 2.x (not served by a registry): the bandwidth meter type.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
